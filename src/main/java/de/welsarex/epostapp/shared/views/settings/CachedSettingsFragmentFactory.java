/*
 * Creates the settings fragment factory on first request and returns that same instance
 * afterwards, holding only the application context so no activity is kept alive by it. It is built
 * while no OnViewChangedNotifier is current, and the previous notifier is then restored, so
 * nothing registered during construction attaches to the calling activity's view notifier.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CachedSettingsFragmentFactory extends SettingsFragmentFactory
{

    private static CachedSettingsFragmentFactory instance;
    private Context appContext;

    private CachedSettingsFragmentFactory(Context context)
    {
        this.appContext = context;
    }

    public static CachedSettingsFragmentFactory getInstance(Context context)
    {
        if (instance == null)
        {
            OnViewChangedNotifier oldActivityInjector = OnViewChangedNotifier.replaceNotifier(null);
            instance = new CachedSettingsFragmentFactory(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(oldActivityInjector);
        }
        return instance;
    }

    private void initialize()
    {
    }

}
