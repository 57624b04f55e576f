/*
 * Deletes cache files on a background thread: the constructor copies the Context into the
 * inherited field that CacheCleaner.clear reads, and clear submits that work to BackgroundExecutor
 * and returns at once.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;
import org.androidannotations.api.BackgroundExecutor;

public final class AsyncCacheCleaner extends CacheCleaner {
	private Context context41;

	private AsyncCacheCleaner(Context context) {
		this.context41 = context;
		init();
	}

	public static AsyncCacheCleaner create(Context context) {
		return new AsyncCacheCleaner(context);
	}

	private void init() {
		context = context41;
	}

	/**
	 * Removes temporary and cached files.
	 */
	@Override
	public void clear() {
		String executorTag = "";
		long timeOut = 0;
		String actionName = "";
		BackgroundExecutor.execute(new BackgroundExecutor.Task(executorTag, timeOut, actionName) {
			@Override
			public void execute() {
				try {
					AsyncCacheCleaner.super.clear();
				} catch (Throwable t) {
					// Errors go to the default uncaught handler, since clear has already returned
					// to its caller.
					Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
					handler.uncaughtException(Thread.currentThread(), t);
				}
			}
		});
	}
}
