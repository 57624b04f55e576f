/*
 * Holds one ClipboardHelper per process: the first getInstance call builds it from the application
 * context with the view-change notifier cleared and then restored, and init copies that context
 * into the field the clipboard methods read; later calls ignore the context they pass.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClipboardHelperInstance extends ClipboardHelper {
	private static ClipboardHelperInstance instance;
	private Context context42;

	private ClipboardHelperInstance(Context context) {
		this.context42 = context;
	}

	public static ClipboardHelperInstance getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new ClipboardHelperInstance(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(injector);
		}

		return instance;
	}

	private void init() {
		context = context42;
	}

}
