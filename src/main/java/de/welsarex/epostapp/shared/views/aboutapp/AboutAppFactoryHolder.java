/*
 * Keeps one process-wide AboutAppFragmentFactory, created on the first getInstance call and
 * returned on later calls whatever context they pass.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.Context;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutAppFactoryHolder
        extends AboutAppFragmentFactory
{
    private static AboutAppFactoryHolder instance;

    private Context context;

    private AboutAppFactoryHolder(Context context)
    {
        this.context = context;
    }

    public static AboutAppFactoryHolder getInstance(Context context)
    {
        if (instance == null) {
            // The current notifier is cleared during construction, so nothing built here registers
            // with the caller's view; the saved notifier is then put back.
            OnViewChangedNotifier currentInjector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);

            // Storing the application context keeps the static instance from holding on to the
            // first activity passed in.
            instance = new AboutAppFactoryHolder(context.getApplicationContext());
            instance.setup();

            OnViewChangedNotifier.replaceNotifier(currentInjector);
        }

        return instance;
    }

    private void setup()
    {
    }
}
