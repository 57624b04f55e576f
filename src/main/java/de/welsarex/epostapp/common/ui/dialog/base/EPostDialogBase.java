/*
 * Base for screens that show one CompatDialog at a time. It keeps the current dialog, the activity
 * host and a crash reporter, and hands out DialogBuilder instances bound to itself. Builders store
 * the shown dialog here and call dismissDialog before reporting lifecycle and cancel events, so
 * the field is null after a dialog closes through those paths. It also creates the item tap and
 * long-click listeners and reads the current selection for the callbacks.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import de.welsarex.dialog.ButtonType;
import de.welsarex.dialog.CompatDialog;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.ui.dialog.FileSelectorAdapter;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.ui.ActivityHost;

public abstract class EPostDialogBase {

	/**
	 * Reported when showing a dialog fails with a bad window token.
	 */
	public static class CompatDialogException extends WindowManager.BadTokenException {
		public CompatDialogException(String message) {
			super(message);
		}
	}

	/**
	 * Set by DialogBuilder.show. The text and button helpers below dereference it, so they must
	 * only run while a dialog is held.
	 */
	protected CompatDialog dialog = null;

	protected ActivityHost host;

	private static TextView findContentView(CompatDialog dialog) {
		return dialog.getContentView();
	}

	public ActivityHost getHost() {
		return this.host;
	}

	public void setHost(ActivityHost host) {
		this.host = host;
	}

	/**
	 * Returns a boxed Boolean, which is false when no dialog is held.
	 */
	public Boolean isDialogShowing() {
		return this.dialog != null && this.dialog.isShowing();
	}

	public CompatDialog getDialog() {
		return this.dialog;
	}

	/**
	 * Used by DialogBuilder.show to report a failed show.
	 */
	protected CrashReporter errorHandler;

	/**
	 * Falls back to the application instance when there is no host or the host has no activity.
	 */
	protected Context getContext() {
		return this.host != null && this.host.getActivity() != null
		    ? this.host.getActivity()
		    : EPostApplication.getInstance();
	}

	/**
	 * Acts only on a showing dialog; a dialog that is held but not showing stays stored.
	 */
	public void dismissDialog() {
		if (isDialogShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	/**
	 * Like dismissDialog, but cancels the showing dialog, so its listener hears onCancel.
	 */
	public void cancel() {
		if (isDialogShowing()) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

    public void onItemSelected(int position) {

    }

	/**
	 * Tap listener. It optionally dismisses first, re-enables the positive action that was
	 * disabled at build time, and then reports onItemClick2 with Integer.MIN_VALUE as the id.
	 */
	public CompatDialog.ItemClickListener createCallbackListener(final boolean dismissOnClick,
	                                                             final boolean disablePositive,
	                                                             final Object tag,
	                                                             final ButtonListener callback) {
		return new CompatDialog.ItemClickListener() {
			@Override
			public void onItemClick(CompatDialog dialog, View itemView, int position, CharSequence text) {
				if (dismissOnClick) {
					dismissDialog();
				}

				if (disablePositive) {
					dialog.getActionButton(ButtonType.POSITIVE).setEnabled(true);
				}

				if (callback != null) {
					callback.onItemClick2(EPostDialogBase.this, tag, position, Integer.MIN_VALUE, text);
				}
			}
		};
	}

	/**
	 * Same steps as createCallbackListener, but for long clicks. Returning true marks the long
	 * click as handled.
	 */
	public CompatDialog.ItemLongClickListener createItemClickListener(final boolean dismissOnClick,
		    												final boolean disablePositive,
		                                                    final Object tag,
		                                                    final ButtonListener callback) {
		return new CompatDialog.ItemLongClickListener() {
			@Override
			public boolean onItemLongClick(CompatDialog dialog, View itemView, int position, CharSequence text) {
				if (dismissOnClick) {
					dismissDialog();
				}

				if (disablePositive) {
					dialog.getActionButton(ButtonType.POSITIVE).setEnabled(true);
				}

				if (callback != null) {
					callback.onItemClick2(EPostDialogBase.this, tag, position, Integer.MIN_VALUE, text);
				}

				return true;
			}
		};
	}

	/**
	 * Prefers the dialog's own selection. Otherwise it uses a FileSelectorAdapter's first selected
	 * position, so positions [4, 7] give 4. It returns -1 when nothing is selected.
	 */
	protected int getSelectedIndex(CompatDialog dialog) {
		if (dialog.getSelectedIndex() > -1) {
			return dialog.getSelectedIndex();
		} else if (dialog.getAdapter2() instanceof FileSelectorAdapter){
			FileSelectorAdapter adapter = (FileSelectorAdapter)dialog.getAdapter2();
			return adapter.getSelectedCount() > 0 ? (Integer) adapter.getSelectedPositions().get(0) : -1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the first selected index as the id, or Long.MIN_VALUE when the dialog has no items
	 * or no selection.
	 */
	protected long getSelectedId(CompatDialog dialog) {
		return dialog.getItemCount() > 0 && dialog.getSelectedIndices().length > 0
		    ? dialog.getSelectedIndices()[0]
		    : Long.MIN_VALUE;
	}

	protected String getText2() {
		return this.dialog.getContentView() != null ? this.dialog.getContentView().getText().toString() : null;
	}

	protected void setText2(String text) {
		this.dialog.getContentView().setText(text);
	}

	protected void setButtonEnabled(ButtonType buttonType, boolean enabled) {
		this.dialog.getActionButton(buttonType).setEnabled(enabled);
	}

	protected TextView getContentView() {
		return findContentView(this.dialog);
	}

	public DialogBuilder createBuilder() {
		return new DialogBuilder(this);
	}
}
