/*
 * Keeps a single process-wide HelpFragmentFactory that is made on the first getInstance call and
 * then returned whatever context later calls pass.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.content.Context;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpFactoryHolder
        extends HelpFragmentFactory
{
    private static HelpFactoryHolder instance;

    private Context context;

    private HelpFactoryHolder(Context context)
    {
        this.context = context;
    }

    public static HelpFactoryHolder getInstance(Context context)
    {
        if (instance == null) {
            // Clearing the current notifier during construction keeps anything built here off the
            // caller's notifier; it is restored afterwards.
            OnViewChangedNotifier currentInjector = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);

            // Storing the application context keeps the static instance from referencing the first
            // activity.
            instance = new HelpFactoryHolder(context.getApplicationContext());
            instance.setup();

            OnViewChangedNotifier.replaceNotifier(currentInjector);
        }

        return instance;
    }

    private void setup()
    {
    }
}
