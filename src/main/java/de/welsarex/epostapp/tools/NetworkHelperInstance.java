package de.welsarex.epostapp.tools;

import android.content.Context;

import org.a.a.b.c;

public final class NetworkHelperInstance extends NetworkHelper {
	private static NetworkHelperInstance instance;
	private Context context43;

	private NetworkHelperInstance(Context context) {
		this.context43 = context;
	}

	public static NetworkHelperInstance getInstance(Context context) {
		if (instance == null) {
			c injector = c.a((c) null);
			instance = new NetworkHelperInstance(context.getApplicationContext());
			instance.init();
			c.a(injector);
		}

		return instance;
	}

	/**
	 * context must be copied before refresh, because checkConnection reads it.
	 */
	private void init() {
		context = context43;
		refresh();
	}

	@Override
	public void refresh() {
		String executorTag = "";
		long timeOut = 0;
		String actionName = "";
		org.a.a.a_2.a(new org.a.a.a_2.a_3(executorTag, timeOut, actionName) {
			@Override
			public void a() {
				try {
					NetworkHelperInstance.super.refresh();
				} catch (Throwable t) {
					Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
					handler.uncaughtException(Thread.currentThread(), t);
				}
			}
		});
	}
}
