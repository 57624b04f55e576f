/*
 * Routes dialog button and item events to the owning FolderPickerDialog. An item click records the
 * selection and the positive button delivers it. Both the negative button and a cancel dismiss the
 * picker and report cancellation to its listener.
 */
package de.welsarex.epostapp.mailbox.views.folders.picker;

import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.EPostDialogBase;

public class FolderDialogListener implements ButtonListener {

	 FolderPickerDialog picker;

	public FolderDialogListener(FolderPickerDialog dialog) {
		this.picker = dialog;
	}

	@Override
	public void onItemClick2(EPostDialogBase dialog, Object buttonId, int itemPosition, long itemId,
			CharSequence itemText) {
		picker.onItemSelected(itemPosition);
		
	}

	@Override
	public void onPositive(EPostDialogBase dialog, Object buttonId, int itemPosition, long itemId) {
		picker.selectFolder();
		
	}

	@Override
	public void onNegative(EPostDialogBase dialog, Object buttonId, int itemPosition, long itemId) {
		picker.dismissAndCancel();
		
	}

	/**
	 * Neutral and dismiss events are ignored, so a plain dismiss reports nothing to the selection
	 * listener.
	 */
	@Override
	public void onNeutral(EPostDialogBase dialog, Object buttonId, int itemPosition, long itemId) {
		
	}

	@Override
	public void onDismiss(EPostDialogBase dialog, Object buttonId, int itemPosition, long itemId) {
		
	}

	@Override
	public void onCancel(EPostDialogBase dialog, Object buttonId, int itemPosition, long itemId) {
		picker.dismissAndCancel();
		
	}

}
