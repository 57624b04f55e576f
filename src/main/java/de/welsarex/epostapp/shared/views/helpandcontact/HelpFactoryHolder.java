package de.welsarex.epostapp.shared.views.helpandcontact;

import android.content.Context;

public final class HelpFactoryHolder
        extends HelpFragmentFactory
{
    private static HelpFactoryHolder instance;

    private Context context;

    private HelpFactoryHolder(Context context)
    {
        this.context = context;
    }

    /**
     * Creates the shared instance on first call and keeps the application context. Contexts passed
     * on later calls are ignored.
     */
    public static HelpFactoryHolder getInstance(Context context)
    {
        if (instance == null) {
            org.a.a.b.c currentInjector = org.a.a.b.c.a((org.a.a.b.c) null);

            instance = new HelpFactoryHolder(context.getApplicationContext());
            instance.setup();

            org.a.a.b.c.a(currentInjector);
        }

        return instance;
    }

    private void setup()
    {
    }
}
