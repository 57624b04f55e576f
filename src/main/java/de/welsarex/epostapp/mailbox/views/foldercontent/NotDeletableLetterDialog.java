/*
 * Adds folder-content dialogs to AlertDialogs. One is a fixed titled dialog for a letter that
 * cannot be deleted. The other is a three-button message with a caller-supplied header, text and
 * listener, plus a fixed cancel label.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;

public class NotDeletableLetterDialog extends AlertDialogs {

    public void showNotDeletableError() {
        showTitledDialogWithButton(
            R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_header,
            R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_text,
            R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_ok);
    }

    /**
     * Shared listener whose callbacks do nothing, for dialogs whose answer needs no handling.
     */
    public static final ConfirmListener noOpListener = new ConfirmListener() {

        @Override
        public void onPositive() {
        }

        @Override
        public void onNegative() {
        }
    };

    public void showNotDeletableMessage(int header, int msg, ThreeButtonListener listener) {
        showThreeButtonDialog(0, header, msg,
            R.string.string_fragment_folder_content_alertdialog_delete_cancel, true, listener);
    }
}
