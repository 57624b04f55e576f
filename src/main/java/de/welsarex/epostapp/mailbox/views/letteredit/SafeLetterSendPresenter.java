/*
 * Builds a LetterSendPresenter with its edit state, error mapper, sender, document repository and
 * crash reporter all taken from one context, then runs start on a background executor. The
 * constructor's send method only fills these fields and sends nothing. The screen and view are
 * assigned later by the base start inside the task.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.mailbox.business.operation.ContextLetterSender;
import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.BackgroundExecutor;

public final class SafeLetterSendPresenter extends LetterSendPresenter {
    private Context appContext;

    private SafeLetterSendPresenter(Context context) {
        this.appContext = context;
        send();
    }

    public static SafeLetterSendPresenter create(Context context) {
        return new SafeLetterSendPresenter(context);
    }

    private void send() {
        mailboxRefresher = SharedLetterEditState.getInstance(appContext);
        errorMapper = ContextSendErrorMapper2.create(appContext);
        letterSendRepository = ContextLetterSender.getInstance(appContext);
        documentStore = DocumentRepositoryImpl.getInstance_(appContext);
        errorLogger = AppCrashReporter.getInstance(appContext);
    }

    @Override public void start(final LetterState letter, final LetterEditBaseActivity screen, final LetterEditPresenter2 view) {
        // start returns at once. The dialog, result handling and view callbacks run on the
        // executor thread, and any Throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SafeLetterSendPresenter.super.start(letter, screen, view);
                } catch (Throwable e) {
                    // Default handler
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
