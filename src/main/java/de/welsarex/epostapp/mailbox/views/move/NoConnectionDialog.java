/*
 * Shows the titled dialog that reports a missing connection, on the host passed to showDialog.
 */
package de.welsarex.epostapp.mailbox.views.move;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.tools.ui.ActivityHost;

public class NoConnectionDialog extends AlertDialogs {
	public void showDialog(ActivityHost host) {
		super.setHost(host);
		super.showTitledDialog(R.string.string_dialog_restore_letter_no_connection_title, R.string.string_dialog_restore_letter_no_connection_message);
	}
}
