/*
 * Wraps DocumentTypeDialog so its UI work happens on the main thread. The constructor fills the
 * error handler, user data and session and only then injects, so the fax check has its inputs
 * before any chooser opens. dismissDialog and cancel run directly on the main thread and are
 * posted otherwise. Both chooser methods are always posted, even from the main thread, so the
 * dialog appears only after the current call has returned.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.base.ItemListener;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadDocumentTypeDialog extends DocumentTypeDialog {
	private Context context;


	private MainThreadDocumentTypeDialog(Context context) {
		this.context = context;
		initDependencies();
	}

	public static MainThreadDocumentTypeDialog create(Context context) {
		return new MainThreadDocumentTypeDialog(context);
	}

	private void initDependencies() {
		errorHandler = AppCrashReporter.getInstance(context);
		this.documentSettings = UserIdentityDaoImpl.getInstance_(context);
		this.session = AppLoginManager.getInstance(context);
		this.inject();
	}

	/**
	 * Inside the Runnable, the qualified MainThreadDocumentTypeDialog.super call reaches the
	 * parent's method; a plain call would hit this override again.
	 */
	@Override
	public void dismissDialog() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.dismissDialog();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override public void run() {
					MainThreadDocumentTypeDialog.super.dismissDialog();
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
					MainThreadDocumentTypeDialog.super.cancel();
				}
			},0);
		}
	}

	/**
	 * Posted with no delay under an empty task id.
	 */
	@Override
	public void getSelectedIndex(final ItemListener listener) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override public void run() {
				MainThreadDocumentTypeDialog.super.getSelectedIndex(listener);
			}
		},0);
	}

	@Override
	public void getSelectedId(final ItemListener listener) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override public void run() {
				MainThreadDocumentTypeDialog.super.getSelectedId(listener);
			}
		},0);

	}
}
