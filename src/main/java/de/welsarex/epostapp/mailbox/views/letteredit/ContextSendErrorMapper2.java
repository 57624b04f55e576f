/*
 * Builds a SendErrorMapper2 from one Android context, setting the crash reporter used to log
 * matched errors and the context used to resolve message strings.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class ContextSendErrorMapper2 extends SendErrorMapper2 {
    private Context appContext;

    private ContextSendErrorMapper2(Context context) {
        this.appContext = context;
        // The inherited fields are filled before create returns, so getErrorMessage can be called
        // on the new mapper at once.
        initDependencies();
    }

    public static ContextSendErrorMapper2 create(Context context) {
        return new ContextSendErrorMapper2(context);
    }

    private void initDependencies() {
        errorLogger = AppCrashReporter.getInstance(appContext);
        context = appContext;
    }
}
