/*
 * Holds one AttachmentPaths per process: the first getInstance call builds it from the application
 * context with the view-change notifier cleared and then restored, and init copies that context
 * into the field the path methods read; later calls ignore the context they pass.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttachmentPathsSingleton extends AttachmentPaths {
	private static AttachmentPathsSingleton instance;
	private Context context40;

	private AttachmentPathsSingleton(Context context) {
		this.context40 = context;
	}

	public static AttachmentPathsSingleton getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new AttachmentPathsSingleton(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(injector);
		}

		return instance;
	}

	private void init() {
		context = context40;
	}
}
