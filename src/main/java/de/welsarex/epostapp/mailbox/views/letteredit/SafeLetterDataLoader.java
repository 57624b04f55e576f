/*
 * Runs the three-step letter load from LetterDataLoader on a background executor, with the service
 * document loader, letter reader and send action all created from one context. Callers reach the
 * overridden protected overload through the public boolean one, so loadLetter returns at once. The
 * presenter callbacks then arrive on the executor's thread.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.operation.ContextServiceDocumentLoader;
import de.welsarex.epostapp.mailbox.business.letter.LetterReaderFactory;
import de.welsarex.epostapp.mailbox.business.letter.SendLetterActionImpl;

import org.androidannotations.api.BackgroundExecutor;

public final class SafeLetterDataLoader extends LetterDataLoader {
    private Context appContext;

    private SafeLetterDataLoader(Context context) {
        this.appContext = context;
        initDependencies();
    }

    public static SafeLetterDataLoader create(Context context) {
        return new SafeLetterDataLoader(context);
    }

    private void initDependencies() {
        mailboxDataSource = ContextServiceDocumentLoader.getInstance(appContext);
        letterDataSource = LetterReaderFactory.create(appContext);
        draftDataSource = SendLetterActionImpl.create(appContext);
    }

    @Override protected void loadLetter(final long size, final Boolean start, final LetterEditPresenter2 mainViewPresenter) {
        // Any Throwable from the load is passed to the default uncaught exception handler, so it
        // is not lost inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The base steps run synchronously inside the task, so the idling counter is
                    // raised and lowered on the background thread.
                    SafeLetterDataLoader.super.loadLetter(size, start, mainViewPresenter);
                } catch (Throwable e) {
                    // Default handler
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
