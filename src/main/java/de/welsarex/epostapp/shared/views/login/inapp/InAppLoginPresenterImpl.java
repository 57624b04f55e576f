/*
 * Drives the in-app login view. updateLoginState checks the network and tells the view. login
 * shows progress, runs the LoginHelper on a background task and hands the result to showResult on
 * the UI thread. setView must come before login, because login and showResult use the view without
 * a null check. The four dependency fields are package-private and are filled by
 * InAppLoginPresenterImpl_.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.app.Activity;
import android.content.Context;

import de.welsarex.epostapp.auth.CredentialsHolder;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.shared.business.login.LoginHelper;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.tools.NetworkHelper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Login presenter: the credential login runs on a background thread, its result is shown on the
 * UI thread.
 */
public class InAppLoginPresenterImpl implements InAppLoginPresenter
{
    NetworkHelper network;
    AppPreferences preferences;
    LoginHelper loginHelper;
    Navigator navigator;

    private InAppLoginView view;

    @Override
    public void setView(InAppLoginView view)
    {
        this.view = view;
    }

    @Override
    public boolean updateLoginState()
    {
        // Returns the connection state whether or not a view is set.
        boolean connected = network.checkConnection();
        if (view != null)
        {
            view.setLoggedIn(connected);
        }
        return connected;
    }

    @Override
    public String getAccountName()
    {
        return preferences.username.get();
    }

    @Override
    public void login(final CredentialsHolder credentials)
    {
        view.showProgress();
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {
            @Override
            public void execute()
            {
                final LoginHelper.LoginResult result = loginHelper.login(credentials);
                // Goes back to the UI thread because showResult changes the view.
                UiThreadExecutor.runTask("", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showResult(result);
                    }
                }, 0L);
            }
        });
    }

    void showResult(LoginHelper.LoginResult result)
    {
        view.hideProgress();
        // If enabled is true, the presenter opens the inbox through the host context. When the
        // host is an Activity, it also finishes that Activity so the login screen closes.
        if (result.enabled)
        {
            Context host = view.getHostContext();
            InjectedLetterNavigator.create(host).openFolder("inbox");
            if (host instanceof Activity)
            {
                ((Activity) host).finish();
            }
        }
        else
        {
            // The error code goes to the view unchanged, and a null text becomes an empty string.
            // Here result.response and its error must not be null.
            ResponseData error = result.response.error;
            view.showError(error.code, error.text != null ? error.text : "");
        }
    }

    @Override
    public void dismiss()
    {
        navigator.openImprint();
    }
}
