/*
 * A summary updater that binds the shared letter state from a Context and runs the inherited
 * update on the Android main thread. It runs the update inline when already there and posts it
 * otherwise.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.attachments;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditStateHolder;

import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadAttachmentSummaryUpdater extends AttachmentSummaryUpdater {
    private Context context;

    /**
     * The constructor is private, so instances come only from create, which also binds the letter
     * state the base update reads.
     */
    private MainThreadAttachmentSummaryUpdater(Context context) {
        this.context = context;
        bindDependencies();
    }

    public static MainThreadAttachmentSummaryUpdater create(Context context) {
        return new MainThreadAttachmentSummaryUpdater(context);
    }

    private void bindDependencies() {
        letter = LetterEditStateHolder.getInstance(context);
    }

    @Override
    public void update(final LetterEditPresenter2 fragment) {
        Thread currentThread = Thread.currentThread();
        Looper looper = Looper.getMainLooper();
        Thread mainThread = looper.getThread();
        // This compares thread identity with the main looper's thread. On the main thread, the
        // update runs inline and has finished when update returns.
        boolean test = currentThread == mainThread;
        if (test) {
            super.update(fragment);
        }
        else {
            // Calling super through the outer class keeps the task from re-entering this override
            // and its thread check.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MainThreadAttachmentSummaryUpdater.super.update(fragment);
                }
            };
            // The task is posted to the UI thread with zero delay, so the caller returns before
            // the summary changes.
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }
}
