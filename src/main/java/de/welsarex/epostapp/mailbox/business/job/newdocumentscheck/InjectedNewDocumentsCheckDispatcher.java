/*
 * Builds a NewDocumentsCheckDispatcher whose collaborators are filled in from the given context: a
 * new NewDocumentsSync, the shared app preferences, the key manager and the crash reporter. The
 * constructor runs checkService before returning, so checkAndRun can be called on the result at
 * once. Nothing is cached, so each create also builds a fresh sync object.
 */
package de.welsarex.epostapp.mailbox.business.job.newdocumentscheck;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.keygeneration.KeyManagerSingleton;

/**
 * external wiring for NewDocumentsCheckDispatcher
 */

public final class InjectedNewDocumentsCheckDispatcher extends NewDocumentsCheckDispatcher {

    private InjectedNewDocumentsCheckDispatcher(Context context) {
        this.appContext   = context;

        checkService();
    }

    public static InjectedNewDocumentsCheckDispatcher create(Context context) {
        return new InjectedNewDocumentsCheckDispatcher(context);
    }

    private void checkService() {
        this.sync                  = InjectedNewDocumentsSync.create(appContext);
        this.preferences           = SingletonAppPreferences.getInstance(appContext);
        this.keyChain              = KeyManagerSingleton.getInstance(appContext);
        this.logger                = AppCrashReporter.getInstance(this.appContext);

        this.context               = this.appContext;

    }

    private Context appContext;
}
