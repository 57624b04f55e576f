package de.welsarex.epostapp.tools;

import android.content.Context;

import org.a.a.b.c;

public final class VersionCodeHolder extends VersionCodeProvider {
	private static VersionCodeHolder instance;
	private Context context;

	private VersionCodeHolder(Context context) {
		this.context = context;
	}

	/**
	 * Built once on first call. Later calls return the same instance and ignore their context.
	 */
	public static VersionCodeHolder getInstance(Context context) {
		if (instance == null) {
			c injector = c.a((c) null);
			instance = new VersionCodeHolder(context.getApplicationContext());
			instance.init();
			c.a(injector);
		}

		return instance;
	}

	private void init() {
	}

}
