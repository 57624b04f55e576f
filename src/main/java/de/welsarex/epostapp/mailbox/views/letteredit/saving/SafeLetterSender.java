/*
 * A LetterSender wired from Context-scoped singletons whose sendPdf runs as a background executor
 * task. Its storer is a BackgroundLetterStorer too, so send returns at once. The send is queued
 * from the save callback and runs only after the write task.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.saving;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditStateHolder;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSendViewCallback;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSenderFactory;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.storage.data.MailboxService;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

import org.androidannotations.api.BackgroundExecutor;

public final class SafeLetterSender extends LetterSender {
    private Context context;

    private SafeLetterSender(Context context) {
        this.context = context;
        bindDependencies();
    }

    public static SafeLetterSender create(Context context) {
        return new SafeLetterSender(context);
    }

    /**
     * This binds the collaborator fields of the base sender. The constructor calls it, so send
     * never runs with them unset.
     */
    private void bindDependencies() {
        pdfBuilder = NetworkHelperInstance.getInstance(context);
        idGenerator = UserIdentityDaoImpl.getInstance_(context);
        letterRepository = MailboxService.getInstance_(context);
        sendService = LetterSenderFactory.create(context);
        progressView = SingletonAppPreferences.getInstance(context);
        // Using the background storer is what makes the save callback, and so the queuing of
        // sendPdf, happen on a worker thread.
        letterStorer = BackgroundLetterStorer.create(context);
        letter = LetterEditStateHolder.getInstance(context);
        syncService = ConfigManager.getInstance(context);
    }

    @Override
    void sendPdf(final JsonLetter letter, final LetterSendViewCallback callback) {
        // The base sendPdf handles its four checked exceptions inside the task. Any other
        // Throwable reaches the default uncaught handler.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Calling super runs the base send, including its idling counter, on the
                    // worker thread.
                    SafeLetterSender.super.sendPdf(letter, callback);
                } catch (Throwable error) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }
}
