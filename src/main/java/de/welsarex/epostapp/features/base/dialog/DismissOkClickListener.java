/*
 * Shared stateless listener for the message dialog's OK button; it dismisses the dialog and
 * ignores which button was pressed.
 */
package de.welsarex.epostapp.features.base.dialog;

import android.content.DialogInterface;

final class DismissOkClickListener implements DialogInterface.OnClickListener {
    public static final DismissOkClickListener INSTANCE = new DismissOkClickListener();

    DismissOkClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
