/*
 * Builds a HelpPresenter whose navigator is a ContextNavigator for the given context. The private
 * constructor, reached only through create, sets the navigator before the presenter is returned.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.content.Context;

import de.welsarex.epostapp.shared.views.ContextNavigator;

public final class HelpPresenterImpl extends HelpPresenter
{
    private Context context;

    private HelpPresenterImpl(Context context)
    {
        this.context = context;
        initNavigator();
    }

    public static HelpPresenterImpl create(Context context)
    {
        return new HelpPresenterImpl(context);
    }

    private void initNavigator()
    {
        // Each presenter gets its own ContextNavigator, which launches from the context passed to
        // create.
        this.navigator = ContextNavigator.create(this.context);
    }
}
