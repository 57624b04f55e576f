/*
 * Process-wide SettingsMigrator bound to the application context: getInstance builds it once with
 * the view-change notifier cleared and then restored, and initialize fills settings with the
 * shared app preferences and versionProvider with the VersionCodeHolder singleton, so migrate can
 * run right after getInstance.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsMigratorSingleton extends SettingsMigrator {
	private static SettingsMigratorSingleton instance;
	private Context context;

	private SettingsMigratorSingleton(Context context) {
		this.context = context;
	}

	public static SettingsMigratorSingleton getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new SettingsMigratorSingleton(context.getApplicationContext());
			instance.initialize();
			OnViewChangedNotifier.replaceNotifier(injector);
		}

		return instance;
	}

	private void initialize() {
		settings = de.welsarex.epostapp.common.setup.SingletonAppPreferences.getInstance(context);
		versionProvider = VersionCodeHolder.getInstance(context);
	}
}
