/*
 * Shared stateless click listener that dismisses its dialog whatever button index it receives;
 * DialogFactory uses it for the layout dialog's button.
 */
package de.welsarex.epostapp.features.base.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
