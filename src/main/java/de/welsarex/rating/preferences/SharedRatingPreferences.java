/*
 * Process-wide RatingPreferences singleton, created on the first getInstance call and bound to the
 * application context rather than to the caller.
 */
package de.welsarex.rating.preferences;

import android.content.Context;

public final class SharedRatingPreferences extends RatingPreferences
{
    //region Fields

    private static SharedRatingPreferences instance;
    private Context appContext;

    //endregion

    private SharedRatingPreferences(final Context context)
    {
        appContext = context;
    }

    public static SharedRatingPreferences getInstance(final Context context)
    {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null)
        {
            // The notifier is cleared while the instance is built and restored right after.
            org.androidannotations.api.view.OnViewChangedNotifier oldInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new SharedRatingPreferences(context.getApplicationContext());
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
