/*
 * Factory for an ActionBarSize tied to one context; the constructor copies it into the inherited
 * field, so getActionBarSize works right away.
 */
package de.welsarex.epostapp.tools.ui;

import android.content.Context;

public final class ActionBarSizeHelper extends ActionBarSize
{
    private Context hostContext;

    private ActionBarSizeHelper(Context context)
    {
        hostContext = context;
        applyContext();
    }

    public static ActionBarSizeHelper create(Context context)
    {
        return new ActionBarSizeHelper(context);
    }

    private void applyContext()
    {
        this.context = hostContext;
    }
}
