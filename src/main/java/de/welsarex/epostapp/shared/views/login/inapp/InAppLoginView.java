package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;

/**
 * The login screen as the presenter drives it.
 */
public interface InAppLoginView
{
    boolean isInAppAvailable();

    void showProgress();

    void hideProgress();

    /**
     * Enables the login while connected; otherwise shows the no-connection message.
     */
    void setLoggedIn(Boolean connectionState);

    /**
     * code is the HTTP status, or 0 without one; message is the OAuth error name or, for code 0,
     * the exception name.
     */
    void showError(int code, String message);

    Context getHostContext();
}
