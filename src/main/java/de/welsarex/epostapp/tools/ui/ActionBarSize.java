/*
 * Resolves the theme's action bar height in pixels through the injected context. It returns 0 when
 * there is no context, no theme, no attribute array or no attribute value.
 */
package de.welsarex.epostapp.tools.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ActionBarSize
{
    /**
     * The list holds one attribute, so the value is read at index 0 below.
     */
    private static final int[] actionBarSizeAttrs = {
            android.R.attr.actionBarSize
    };

    // these are internally injected
    Context context;

    public int getActionBarSize()
    {
        if (context == null)
        {
            return 0;
        }

        Resources.Theme theme = context.getTheme();

        if (theme == null)
        {
            return 0;
        }

        TypedArray actionBarSizeArr = theme.obtainStyledAttributes(actionBarSizeAttrs);

        if (actionBarSizeArr == null)
        {
            return 0;
        }

        // getDimension gives pixels as a float and the cast truncates, e.g. 56.7 becomes 56; when
        // the attribute is unset, the 0.0f default gives 0.
        int actionBarSize = (int) actionBarSizeArr.getDimension(0, 0.0f);

        actionBarSizeArr.recycle();

        return actionBarSize;
    }
}
