/*
 * Routes the generic dialog button events to a FilePickerDialog. Item taps open or select an
 * entry, the positive button confirms, and a dismiss event moves one directory up. The negative,
 * neutral and cancel events are ignored.
 */
package de.welsarex.epostapp.common.ui.dialog.filepicker;

import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.EPostDialogBase;

public class FilePickerCallbacks implements ButtonListener {
	/**
	 * Kept separate from the callback parameter of the same name, which is why the methods use
	 * this.dialog.
	 */
	FilePickerDialog dialog;

	public FilePickerCallbacks(FilePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick2(EPostDialogBase dialog, Object tag, int which, long id, CharSequence value) {
		this.dialog.onItemSelected(which);
	}


	@Override
	public void onPositive(EPostDialogBase dialog, Object tag, int which, long id) {
		this.dialog.confirm();
	}

	@Override
	public void onNegative(EPostDialogBase dialog, Object tag, int which, long id) {

	}

	@Override
	public void onNeutral(EPostDialogBase dialog, Object tag, int which, long id) {

	}

	@Override
	public void onCancel(EPostDialogBase dialog, Object tag, int which, long id) {

	}

	@Override
	public void onDismiss(EPostDialogBase dialog, Object tag, int which, long id) {
		this.dialog.goUp();
	}
}
