/*
 * Builds a LoginGuard whose login manager, navigator and context all come from one Context, so
 * isLoggedIn can run as soon as create returns. The private constructor fills the inherited fields
 * before the object is handed out.
 */
package de.welsarex.epostapp.details;

import android.content.Context;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.views.ContextNavigator;

public final class DefaultLoginGuard extends LoginGuard {
    private Context appContext;

    private DefaultLoginGuard(Context context) {
        this.appContext = context;
        this.initialize();
    }

    public static DefaultLoginGuard create(Context context) {
        return new DefaultLoginGuard(context);
    }

    private void initialize() {
        this.loginManager = AppLoginManager.getInstance(this.appContext);
        this.errorHandler = ContextNavigator.create(this.appContext);
        this.context = this.appContext;
    }
}
