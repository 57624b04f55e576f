/*
 * Groups the three login error dialogs. Each is shown through the inherited showTitledDialog with
 * a pair of header and body string resources, and a subclass can override each method to control
 * which thread shows it.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;

public class LoginErrorDialog extends AlertDialogs
{
    public void showNoAppAccessError()
    {
        showTitledDialog(
                R.string.dialog_loginservice_loginfragment_no_app_access_header,
                R.string.dialog_loginservice_loginfragment_no_app_access_text
        );
    }

    public void showLoginFailedError()
    {
        showTitledDialog(
                R.string.dialog_loginservice_loginfragment_login_failed_header,
                R.string.dialog_loginservice_loginfragment_login_failed_text
        );
    }

    public void showFieldsEmptyError()
    {
        showTitledDialog(
                R.string.dialog_loginservice_loginfragment_fields_empty_header,
                R.string.dialog_loginservice_loginfragment_fields_empty_text
        );
    }
}
