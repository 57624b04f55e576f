package de.welsarex.epostapp.shared.views.login.inapp;

import de.welsarex.epostapp.auth.CredentialsHolder;

public interface InAppLoginPresenter
{
    void setView(InAppLoginView view);

    /**
     * Pushes the connection state to the view and returns it; login, register and forgot-password
     * act only while it is true.
     */
    boolean updateLoginState();

    /**
     * The stored user name, to prefill the login.
     */
    String getAccountName();

    /**
     * Logs in with the held credentials off the UI thread; on success the inbox opens, otherwise
     * the view shows the error.
     */
    void login(CredentialsHolder credentials);

    /**
     * Leaves the login for the imprint.
     */
    void dismiss();
}
