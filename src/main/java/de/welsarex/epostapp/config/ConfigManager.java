/*
 * Keeps a single process-wide ConfigReader. Its context and crash reporter are wired in on the
 * first getInstance call, and every inherited getter then reads the cached configuration.
 */
package de.welsarex.epostapp.config;

import android.content.Context;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;

/**
 * Singleton that loads the application configuration.
 */
public final class ConfigManager extends ConfigReader
{
	private Context appContext;
	private static ConfigManager instance;

	private ConfigManager(Context context)
	{
		appContext = context;
	}

	@SuppressWarnings("WeakerAccess")
	public static ConfigManager getInstance(Context context)
	{
		if(instance == null)
		{
			// While the manager is built, the current view-change notifier is swapped for null,
			// and the previous one is put back afterwards.
			org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
			// Only the application context is kept, so the singleton does not hold on to a
			// caller's Activity.
			instance = new ConfigManager(context.getApplicationContext());
			// init must run before any getter, because loadConfig opens the asset through the
			// context set here.
			instance.init();
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
		}
		return instance;
	}

	private void init()
	{
		this.secureStore = AppCrashReporter.getInstance(appContext);
		this.context = appContext;
	}
}
