package de.welsarex.epostapp.shared.views.login;

import androidx.fragment.app.Fragment;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.ui.BaseActivity;

/**
 * Login screen; the login fragment is embedded in its layout.
 */
public class LoginActivityBase extends BaseActivity {

    /**
     * Shows the login fragment again if it was hidden.
     */
    public void showLogin() {
        Fragment login = getSupportFragmentManager().findFragmentById(R.id.fragment_login);
        if (login != null && login.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(login).commit();
        }
    }
}
