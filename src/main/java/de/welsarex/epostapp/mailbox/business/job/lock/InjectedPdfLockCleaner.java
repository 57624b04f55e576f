/*
 * Builds a PdfLockCleaner bound to the given context. The constructor stores the context in
 * appContext, then bindContext copies it into the inherited context field that cleanLockFiles
 * reads from.
 */
package de.welsarex.epostapp.mailbox.business.job.lock;

import android.content.Context;

/**
 * external wiring for PdfLockCleaner
 */

public final class InjectedPdfLockCleaner extends PdfLockCleaner {


    private InjectedPdfLockCleaner(Context context) {
        this.appContext   = context;

        bindContext();

    }

    public static InjectedPdfLockCleaner create(Context context) {
        return new InjectedPdfLockCleaner(context);
    }

    private void bindContext() {

        this.context      = this.appContext;

    }

    private Context appContext;
}
