/*
 * Supplies an AboutAppBackNavigator with a navigator built from an Android context. The
 * constructor is private, so instances come only from create, which stores the context and then
 * fills the inherited navigator field.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.Context;

import de.welsarex.epostapp.shared.views.ContextNavigator;

public final class AboutAppBackNavigatorImpl extends AboutAppBackNavigator
{
    private Context context;

    /**
     * The navigator is built once, from the context given to create.
     */
    private AboutAppBackNavigatorImpl(Context context)
    {
        this.context = context;
        initNavigator();
    }

    public static AboutAppBackNavigatorImpl create(Context context)
    {
        return new AboutAppBackNavigatorImpl(context);
    }

    private void initNavigator()
    {
        // This reads this.context, so the constructor must store the context before calling this
        // method.
        this.navigator = ContextNavigator.create(this.context);
    }
}
