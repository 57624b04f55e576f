/*
 * An AttachmentAdder built from a Context that wires its collaborators from shared singletons and
 * factories. Each scan for the next pending entry runs as a background executor task instead of on
 * the calling thread.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.attachments;

import android.content.Context;

import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditDependencies;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditListener;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditStateHolder;
import de.welsarex.epostapp.mailbox.views.letteredit.SharedLetterEditState;

import org.androidannotations.api.BackgroundExecutor;

public final class SafeAttachmentAdder extends AttachmentAdder {
    private Context context;

    private SafeAttachmentAdder(Context context) {
        this.context = context;
        bindDependencies();
    }

    public static SafeAttachmentAdder create(Context context) {
        return new SafeAttachmentAdder(context);
    }

    /**
     * This assigns all four fields the base adder reads. The constructor calls it, so create
     * always returns an instance ready for addAttachments.
     */
    private void bindDependencies() {
        editState = SharedLetterEditState.getInstance(context);
        attachmentService = LetterEditDependencies.create(context);
        summaryUpdater = MainThreadAttachmentSummaryUpdater.create(context);
        letter = LetterEditStateHolder.getInstance(context);
    }

    @Override
    protected void uploadPending(final LetterEditListener listener) {
        // Each re-entry from a routing callback queues a new task with zero delay. The scan and
        // the route call then run on the executor's worker thread.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SafeAttachmentAdder.super.uploadPending(listener);
                } catch (Throwable error) {
                    // Any Throwable, errors included, is passed to the default uncaught handler
                    // together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }
}
