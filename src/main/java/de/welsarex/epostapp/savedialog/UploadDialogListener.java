/*
 * Passes the dialog's button and item events on to UploadDestinationDialog. An item click opens or
 * selects the entry, the positive button delivers the chosen document, negative and cancel close
 * the dialog, neutral does nothing, and dismissal calls goUp, which does nothing when the root is
 * shown.
 */
package de.welsarex.epostapp.savedialog;

import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.EPostDialogBase;

public class UploadDialogListener implements ButtonListener {

    UploadDestinationDialog dialog;

    UploadDialogListener(UploadDestinationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick2(EPostDialogBase parent, Object sender, int scenario, long id, CharSequence text) {
        // The scenario value is used as the position of the entry in the list.
        dialog.onItemSelected(scenario);
    }
    @Override
    public void onPositive(EPostDialogBase parent, Object sender, int scenario, long buttonType) {
        // The scenario value is also the entry number here, and a negative value is ignored.
        dialog.onItemChosen(scenario);
    }

    @Override
    public void onNegative(EPostDialogBase parent, Object sender, int scenario, long buttonType) {
        dialog.closeDialog();
    }

    @Override
    public void onCancel(EPostDialogBase parent, Object sender, int scenario, long buttonType) {
        dialog.closeDialog();
    }

    @Override
    public void onNeutral(EPostDialogBase parent, Object sender, int scenario, long buttonType) {}

    @Override
    public void onDismiss(EPostDialogBase base, Object sender, int scenario, long id) {
        dialog.goUp();
    }
}
