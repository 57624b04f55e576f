/*
 * Builds a NewDocumentsSync with its collaborators filled in from the given context, and moves the
 * sync work off the caller's thread. runSync in the base class still runs its checks and sets the
 * sync flag on the calling thread. Only performSync, which clears that flag, runs later on the
 * BackgroundExecutor.
 */
package de.welsarex.epostapp.mailbox.business.job.newdocumentscheck;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.details.Repository;
import de.welsarex.epostapp.mailbox.business.letter.MailboxPreconditionCheckerImpl;
import de.welsarex.epostapp.mailbox.views.helper.NewLetterNotifierFeature;
import de.welsarex.epostapp.tools.NetworkHelperInstance;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

/**
 * external wiring for NewDocumentsSync
 */

public final class InjectedNewDocumentsSync extends NewDocumentsSync {
    private InjectedNewDocumentsSync(Context context) {
        this.appContext   = context;

        // This private canSync only fills the fields. The base class check of the same name is
        // separate and runs inside runSync.
        canSync();

    }

    public static InjectedNewDocumentsSync create(Context context) {
        return new InjectedNewDocumentsSync(context);
    }

    private void canSync() {
        this.session        = MailboxPreconditionCheckerImpl.create(appContext);
        this.letterRefresher = NewLetterNotifierFeature.create(appContext);
        this.syncStatus     = Repository.getInstance(appContext);
        this.networkInfo    = NetworkHelperInstance.getInstance(appContext);
        this.preferences    = SingletonAppPreferences.getInstance(appContext);
        this.logger      = AppCrashReporter.getInstance(this.appContext);
    }

    private Context appContext;

    @Override
    protected void performSync() {

        // delegate the sync to the framework's task executor
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {

                try {
                    InjectedNewDocumentsSync.super.performSync();
                } catch (Throwable t) {
                    // Any throwable is handed to the default uncaught exception handler for this
                    // background thread, instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }

            }
        });

    }


}
