package de.welsarex.epostapp.tools;

import android.content.Context;

import org.a.a.b.c;

public final class SettingsMigratorSingleton extends SettingsMigrator {
	private static SettingsMigratorSingleton instance;
	private Context context;

	private SettingsMigratorSingleton(Context context) {
		this.context = context;
	}

	/**
	 * Built once. Later calls return the same instance and ignore their context.
	 */
	public static SettingsMigratorSingleton getInstance(Context context) {
		if (instance == null) {
			c injector = c.a((c) null);
			instance = new SettingsMigratorSingleton(context.getApplicationContext());
			instance.initialize();
			c.a(injector);
		}

		return instance;
	}

	/**
	 * Settings and versionProvider are set before the instance is returned. The version provider
	 * is the shared VersionCodeHolder.
	 */
	private void initialize() {
		settings = de.welsarex.epostapp.common.setup.SingletonAppPreferences.getInstance(context);
		versionProvider = VersionCodeHolder.getInstance(context);
	}
}
