/*
 * Builds a LockCheckScheduler whose logger comes from AppCrashReporter for the given context. The
 * constructor fills that field before create returns, so ensureScheduled can be called on the
 * result at once.
 */
package de.welsarex.epostapp.mailbox.business.job.lock;

import android.content.Context;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;

/**
 * external wiring for LockCheckScheduler
 */

public final class InjectedLockCheckScheduler extends LockCheckScheduler {


    private InjectedLockCheckScheduler(Context context) {
        this.context = context;

        buildConstraints();

    }

    public static InjectedLockCheckScheduler create(Context context) {
        return new InjectedLockCheckScheduler(context);
    }

    private void buildConstraints() {


        logger = AppCrashReporter.getInstance(context);


    }

    private Context context;
}
