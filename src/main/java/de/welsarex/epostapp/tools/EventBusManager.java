package de.welsarex.epostapp.tools;

import android.content.Context;

import org.a.a.b.c;

public final class EventBusManager extends EventBusHelper {
	private static EventBusManager instance;
	private Context context;

	private EventBusManager(Context context) {
		this.context = context;
	}

	/**
	 * Built once, with its bus set up before return. Later calls ignore their context.
	 */
	public static EventBusManager getInstance(Context context) {
		if (instance == null) {
			c injector = c.a((c) null);
			instance = new EventBusManager(context.getApplicationContext());
			instance.init2();
			c.a(injector);
		}

		return instance;
	}

	private void init2() {
		init();
	}

}
