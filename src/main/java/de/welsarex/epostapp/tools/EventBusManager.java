/*
 * Holds one EventBusHelper per process: the first getInstance call builds it from the application
 * context with the view-change notifier cleared and then restored, and init2 builds the bus so the
 * returned instance can register and post at once.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventBusManager extends EventBusHelper {
	private static EventBusManager instance;
	private Context context;

	private EventBusManager(Context context) {
		this.context = context;
	}

	public static EventBusManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new EventBusManager(context.getApplicationContext());
			instance.init2();
			OnViewChangedNotifier.replaceNotifier(injector);
		}

		return instance;
	}

	private void init2() {
		init();
	}

}
