/*
 * Creates a LoginHelper whose login API and session store are filled from singleton getters on the
 * given context before create returns.
 */
package de.welsarex.epostapp.shared.business.login;

import android.content.Context;

import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.tools.LegacyStorageHelper;

public final class ContextLoginHelper extends LoginHelper {
    private Context context;

    private ContextLoginHelper(Context context) {
        this.context = context;
        initDependencies();
    }

    public static ContextLoginHelper create(Context context) {
        return new ContextLoginHelper(context);
    }

    private void initDependencies() {
        loginApi = AppLoginManager.getInstance(context);
        commonTools = LegacyStorageHelper.getInstance(context);
    }
}
