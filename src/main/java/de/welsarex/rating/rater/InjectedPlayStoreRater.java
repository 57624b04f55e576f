/*
 * PlayStoreRater whose collaborators are fetched in the constructor, from the shared preferences
 * singleton and the builder factories, all using the given context.
 */
package de.welsarex.rating.rater;

import android.content.Context;

import de.welsarex.rating.builder.IntentBuilderFactory;
import de.welsarex.rating.builder.UriBuilderFactory;
import de.welsarex.rating.dialog.DialogBuilderFactory;
import de.welsarex.rating.preferences.SharedRatingPreferences;

public final class InjectedPlayStoreRater extends PlayStoreRater
{
    //region Fields

    private Context appContext;

    //endregion

    private InjectedPlayStoreRater(final Context context)
    {
        this.appContext = context;
        initDependencies();
    }

    public static InjectedPlayStoreRater create(final Context context)
    {
        return new InjectedPlayStoreRater(context);
    }

    private void initDependencies()
    {
        // Must be set here because RaterBuilder.apply then calls setPreferences on it; an injected
        // SharedPreferences therefore changes the store of the singleton for every caller.
        preferences = SharedRatingPreferences.getInstance(appContext);
        dialogBuilder = DialogBuilderFactory.create(appContext);
        uriBuilder = UriBuilderFactory.create(appContext);
        intentBuilder = IntentBuilderFactory.create(appContext);
        context = appContext;
    }
}
