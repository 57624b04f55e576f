/*
 * Checks whether a login token exists and, when none does, asks the navigator to open login. A
 * subclass must fill loginManager and errorHandler before isLoggedIn is called.
 */
package de.welsarex.epostapp.details;

import android.content.Context;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.shared.views.Navigator;

public class LoginGuard {
    protected LoginManager loginManager;
    protected Navigator errorHandler;
    protected Context context;

    public boolean isLoggedIn() {
        boolean loggedIn;
        // Without a token, the login screen is opened as a side effect and false is returned. With
        // a token, nothing is opened and the result is true.
        if(!this.loginManager.hasToken()) {
            this.errorHandler.openLogin();
            loggedIn = false;
        } else {
            loggedIn = true;
        }

        return loggedIn;
    }
}
