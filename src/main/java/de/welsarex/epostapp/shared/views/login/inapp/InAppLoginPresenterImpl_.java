/*
 * Builds a ready presenter from an Android context. getInstance_ creates a new instance on each
 * call, and the constructor stores the context before initDependencies reads it to fill the
 * network helper, preferences, login helper and navigator.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.shared.business.login.ContextLoginHelper;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

/**
 * Fills the presenter's dependencies from the given context.
 */
public final class InAppLoginPresenterImpl_ extends InAppLoginPresenterImpl
{
    private Context context;

    private InAppLoginPresenterImpl_(Context context)
    {
        this.context = context;
        initDependencies();
    }

    public static InAppLoginPresenterImpl_ getInstance_(Context context)
    {
        return new InAppLoginPresenterImpl_(context);
    }

    private void initDependencies()
    {
        // These fill the package-private fields of InAppLoginPresenterImpl. The view is not set
        // here, so setView is still needed before login.
        network = NetworkHelperInstance.getInstance(context);
        preferences = SingletonAppPreferences.getInstance(context);
        loginHelper = ContextLoginHelper.create(context);
        navigator = ContextNavigator.create(context);
    }
}
