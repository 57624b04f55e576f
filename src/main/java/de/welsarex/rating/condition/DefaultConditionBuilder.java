/*
 * Creates a ConditionBuilder whose inherited context is set in the private constructor, so build
 * has a context to pass on; create is the public entry point.
 */
package de.welsarex.rating.condition;

import android.content.Context;

public final class DefaultConditionBuilder extends ConditionBuilder
{
    //region Fields

    private Context appContext;

    //endregion

    private DefaultConditionBuilder(final Context context)
    {
        appContext = context;
        assignContext();
    }

    public static DefaultConditionBuilder create(final Context context)
    {
        return new DefaultConditionBuilder(context);
    }

    private void assignContext()
    {
        this.context = appContext;
    }
}
