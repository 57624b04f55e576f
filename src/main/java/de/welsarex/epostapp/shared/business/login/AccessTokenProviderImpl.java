/*
 * Assembles a TokenResolver with its four dependencies at construction. Three come from singleton
 * getters. The login helper is created fresh, so every provider has its own ContextLoginHelper,
 * built on the same context.
 */
package de.welsarex.epostapp.shared.business.login;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.tools.LegacyStorageHelper;

public final class AccessTokenProviderImpl extends TokenResolver {
    private Context context;

    private AccessTokenProviderImpl(Context context) {
        this.context = context;
        initDependencies();
    }

    public static AccessTokenProviderImpl create(Context context) {
        return new AccessTokenProviderImpl(context);
    }

    private void initDependencies() {
        loginApi = AppLoginManager.getInstance(context);
        // The helper shares the resolver's context, so its loginApi and commonTools come from the
        // same getInstance calls as the resolver's own fields.
        loginHelper = ContextLoginHelper.create(context);
        preferences = SingletonAppPreferences.getInstance(context);
        commonTools = LegacyStorageHelper.getInstance(context);
    }
}
