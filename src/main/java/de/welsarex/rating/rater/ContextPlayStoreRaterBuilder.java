/*
 * Concrete PlayStoreRaterBuilder whose inherited context comes from the argument of create, so
 * buildRater can pass it to the rater it constructs.
 */
package de.welsarex.rating.rater;

import android.content.Context;

public final class ContextPlayStoreRaterBuilder extends PlayStoreRaterBuilder
{
    //region Fields

    private Context appContext;

    //endregion

    private ContextPlayStoreRaterBuilder(final Context context)
    {
        appContext = context;
        assignContext();
    }

    public static ContextPlayStoreRaterBuilder create(final Context context)
    {
        return new ContextPlayStoreRaterBuilder(context);
    }

    private void assignContext()
    {
        this.context = appContext;
    }
}
