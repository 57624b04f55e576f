/*
 * Creates a DialogLauncher whose inherited context is set in the private constructor, so show can
 * check it; create is the public entry point.
 */
package de.welsarex.rating.dialog;

import android.content.Context;

public final class DefaultDialogLauncher extends DialogLauncher
{
    //region Fields

    private Context appContext;

    //endregion

    private DefaultDialogLauncher(final Context context)
    {
        appContext = context;
        assignContext();
    }

    public static DefaultDialogLauncher create(final Context context)
    {
        return new DefaultDialogLauncher(context);
    }

    private void assignContext()
    {
        this.context = appContext;
    }
}
