/*
 * Process-wide NetworkHelper bound to the application context: getInstance builds it once with the
 * view-change notifier cleared and then restored, init sets the inherited context and starts a
 * first refresh, and refresh runs the connectivity check on BackgroundExecutor instead of the
 * caller's thread.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.BackgroundExecutor;

public final class NetworkHelperInstance extends NetworkHelper {
	private static NetworkHelperInstance instance;
	private Context context43;

	private NetworkHelperInstance(Context context) {
		this.context43 = context;
	}

	public static NetworkHelperInstance getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new NetworkHelperInstance(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(injector);
		}

		return instance;
	}

	private void init() {
		context = context43;
		// This refresh is asynchronous, so isConnected2 can still report the initial true right
		// after getInstance returns.
		refresh();
	}

	@Override
	public void refresh() {
		String executorTag = "";
		long timeOut = 0;
		String actionName = "";
		BackgroundExecutor.execute(new BackgroundExecutor.Task(executorTag, timeOut, actionName) {
			@Override
			public void execute() {
				try {
					NetworkHelperInstance.super.refresh();
				} catch (Throwable t) {
					// Errors in the background check go to the default uncaught handler because
					// the caller has already returned.
					Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
					handler.uncaughtException(Thread.currentThread(), t);
				}
			}
		});
	}
}
