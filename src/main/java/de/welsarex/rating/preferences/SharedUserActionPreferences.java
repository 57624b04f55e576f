/*
 * Process-wide UserActionPreferences singleton, built once on the first getInstance call from the
 * caller's application context and returned unchanged afterwards, whatever context later callers
 * pass.
 */
package de.welsarex.rating.preferences;

import android.content.Context;

public final class SharedUserActionPreferences extends UserActionPreferences
{
    //region Fields

    private static SharedUserActionPreferences instance;
    private Context appContext;

    //endregion

    private SharedUserActionPreferences(final Context context)
    {
        appContext = context;
    }

    public static SharedUserActionPreferences getInstance(final Context context)
    {
        if (instance == null)
        {
            // No notifier is installed while the instance is built; the previous one is put back
            // afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier oldInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new SharedUserActionPreferences(context.getApplicationContext());
            instance.assignContext();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldInjector);
        }
        return instance;
    }

    private void assignContext()
    {
        this.context = appContext;
    }
}
