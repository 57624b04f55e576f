/*
 * Adds two error dialogs to AlertDialogs: a missing-intent alert with a single confirm button, and
 * a delete error with three buttons.
 */
package de.welsarex.epostapp.mailbox.views.helper;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;

public class ErrorDialog extends AlertDialogs {

    public void showNoIntentError() {
        showConfirmDialog(0, R.string.alert_no_intent, R.string.string_activity_main_alertdialog_security_hint_ok, true, null);
    }

    /**
     * Both int arguments go straight to showThreeButtonDialog, ahead of the fixed cancel string
     * and the caller's listener.
     */
    public void showDeleteError(int focusFolderDisplayName, int focusFolderName, ThreeButtonListener buttonListener) {
        showThreeButtonDialog(0, focusFolderDisplayName, focusFolderName,
                R.string.string_fragment_folder_content_alertdialog_delete_cancel, true, buttonListener);
    }
}
