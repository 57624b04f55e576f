/*
 * Opens a progress dialog that cannot be cancelled through the fragment manager of the
 * BaseActivity held in context, and closes it later.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

import de.welsarex.epostapp.common.ui.stack.ProgressDialogFragment;
import de.welsarex.epostapp.tools.ui.BaseActivity;

public class UploadDialogHelper
{
    Context context;

    protected ProgressDialogFragment uploadDialog;

    public void showUploadDialog(String message, String title)
    {
        FragmentTransaction transaction = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
        uploadDialog = ProgressDialogFragment.newInstance(title, message);
        uploadDialog.setCancelable(false);
        uploadDialog.show(transaction, "Upload dialog");
    }

    public void dismissUploadDialog()
    {
        // Acts on the dialog stored by the latest showUploadDialog, so that call must come first.
        uploadDialog.dismissProgress();
    }
}
