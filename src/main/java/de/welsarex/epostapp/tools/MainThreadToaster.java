/*
 * Shows toasts from any thread: showFor calls Toaster.showFor directly when already on the main
 * looper's thread and otherwise posts the same call to the UI thread with no delay, so background
 * callers need no handler of their own. create returns a new instance on every call.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;
import android.os.Looper;
import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadToaster extends Toaster {
	private Context context;

	private MainThreadToaster(Context context) {
		this.context = context;
		init();
	}

	public static MainThreadToaster create(Context context) {
		return new MainThreadToaster(context);
	}

	private void init() {
	}

	@Override
	public void showFor(final Context context, final String message, final int durationS) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showFor(context, message, durationS);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					MainThreadToaster.super.showFor(context, message, durationS);
				}
			}, 0L);
		}
	}
}
