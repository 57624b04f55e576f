/*
 * Shows the postage costs with send, store-as-draft and cancel actions. Each action first
 * dismisses the dialog and then tells the listener, if one is set.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.welsarex.epostapp.R;

public class PostageInfoDialog extends DialogFragment {

	String currency;

	double costs;

	TextView costsView;

	private PostageInfoDialogListener listener;

	/**
	 * Needs costsView and the dialog to exist; the subclass calls it only after the views are
	 * bound.
	 */
	void updateCostsText() {
		// The string resource receives costs and then currency as format arguments, so 1.45 and
		// "EUR" fill them in that order.
		String text = String.format(
				getContext().getString(R.string.textview_dialogfragment_letter_postageinfo_coststext), costs, currency);
		costsView.setText(text);
		getDialog().setTitle(getContext().getString(R.string.string_dialogfragment_letter_postageinfo_title));
        // The back key is routed through onCancel, so the listener hears a cancel instead of the
        // dialog just closing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() 	{
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
					onCancel();
					return true;
                }
                else
                {
                    return false;
                }
            }
        });
	}

	/**
	 * With no listener set, dismiss() still runs but nobody is notified.
	 */
	public void onSendNow() {
		dismiss();
		if (getListener() != null) {
			getListener().onSendNow();
		}
	}

	public void onStoreDrafts() {
		dismiss();
		if (getListener() != null) {
			getListener().onStoreDrafts();
		}
	}

	public void onCancel() {
		dismiss();
		if (getListener() != null) {
			getListener().onCancel();
		}
	}

	public PostageInfoDialogListener getListener() {
		return listener;
	}

	public void setListener(PostageInfoDialogListener listener) {
		this.listener = listener;
	}

	public interface PostageInfoDialogListener {
		void onSendNow();

		void onStoreDrafts();

		void onCancel();
	}
}
