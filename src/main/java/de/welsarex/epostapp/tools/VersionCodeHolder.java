/*
 * Process-wide VersionCodeProvider created once by getInstance from the application context, with
 * the view-change notifier cleared and then restored; the version code itself is looked up on each
 * getVersionCode call.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VersionCodeHolder extends VersionCodeProvider {
	private static VersionCodeHolder instance;
	private Context context;

	private VersionCodeHolder(Context context) {
		this.context = context;
	}

	public static VersionCodeHolder getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new VersionCodeHolder(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(injector);
		}

		return instance;
	}

	private void init() {
	}

}
