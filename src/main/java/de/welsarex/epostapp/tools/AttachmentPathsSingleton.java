package de.welsarex.epostapp.tools;

import android.content.Context;

import org.a.a.b.c;

public final class AttachmentPathsSingleton extends AttachmentPaths {
	private static AttachmentPathsSingleton instance;
	private Context context40;

	private AttachmentPathsSingleton(Context context) {
		this.context40 = context;
	}

	public static AttachmentPathsSingleton getInstance(Context context) {
		if (instance == null) {
			c injector = c.a((c) null);
			instance = new AttachmentPathsSingleton(context.getApplicationContext());
			instance.init();
			c.a(injector);
		}

		return instance;
	}

	/**
	 * Copies the private context into the inherited field that getDirectory reads. Without this
	 * copy, that field stays null.
	 */
	private void init() {
		context = context40;
	}
}
