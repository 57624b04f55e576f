/*
 * Asks the user to confirm restoring one or more letters and passes the answer to the given
 * listener.
 */
package de.welsarex.epostapp.mailbox.views.move;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.tools.ui.ActivityHost;

public class RestoreLetterDialog extends AlertDialogs {
	public void showRestoreDialog(ActivityHost host, ConfirmListener listener, boolean singleLetter) {
		setHost(host);
		// The host is set first so the dialog opens on it; singleLetter picks the singular or
		// plural title.
		showConfirmDialog(
				0,
				(singleLetter ? R.string.string_dialog_restore_letter_title : R.string.string_dialog_restore_letter_title_plural),
				R.string.string_dialog_restore_letter_title_positive_button,
				R.string.dialog_cancel,
				true,
				listener);
	}
}
