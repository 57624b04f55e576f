/*
 * Wraps FilePickerDialog so it is built from a Context and its UI calls run on the main thread.
 * The constructor fills the error handler, the adapter and an AndroidFileBrowser before show()
 * needs them. dismissDialog, cancel and show run directly on the main thread and are otherwise
 * posted with no delay. The qualified super calls inside the Runnables reach the parent's methods
 * instead of these overrides.
 */
package de.welsarex.epostapp.common.ui.dialog.filepicker;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.AndroidFileBrowser;
import de.welsarex.epostapp.common.ui.dialog.ContextFileSelectorAdapter;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadFilePickerDialog extends FilePickerDialog {
	private Context context;


	private MainThreadFilePickerDialog(Context context) {
		this.context = context;
		initFields();
	}

	public static MainThreadFilePickerDialog create(Context context) {
		return new MainThreadFilePickerDialog(context);
	}

	private void initFields() {
		errorHandler = AppCrashReporter.getInstance(context);
		entryAdapter = ContextFileSelectorAdapter.create(context);
		browser = AndroidFileBrowser.create(context);
	}

	@Override
	public void dismissDialog() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.dismissDialog();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override public void run() {
					MainThreadFilePickerDialog.super.dismissDialog();
				}
			},0);
		}
	}

	@Override
	public void cancel() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.cancel();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override public void run() {
					MainThreadFilePickerDialog.super.cancel();
				}
			},0);
		}
	}

	@Override
	public void show(final FilePickerListener listener) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.show(listener);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override public void run() {
					MainThreadFilePickerDialog.super.show(listener);
				}
			},0);
		}
	}
}
