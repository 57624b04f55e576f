/*
 * Dialog fragment showing a non-cancelable, indeterminate progress dialog whose title and message
 * come from the arguments set by newInstance. A fragment made without newInstance has no
 * arguments, and onCreateDialog would then fail. dismissProgress closes the current dialog and
 * drops the reference, so a second call does nothing.
 */
package de.welsarex.epostapp.common.ui.stack;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends androidx.fragment.app.DialogFragment
{
	ProgressDialog progressDialog;

	public static ProgressDialogFragment newInstance(String title, String message)
	{
		ProgressDialogFragment frag = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// Saved state is read only when the argument itself is null and saved state exists.
		progressDialog.setTitle(title == null && savedInstanceState != null ? savedInstanceState.getString("title") : title);
		progressDialog.setMessage(message == null && savedInstanceState != null ? savedInstanceState.getString("message") : message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(null);
		return progressDialog;
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
