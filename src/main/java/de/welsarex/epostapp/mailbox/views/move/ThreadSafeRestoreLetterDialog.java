/*
 * Restore confirmation dialog that can be called from any thread. Each override runs the parent
 * inline when already on the main thread and otherwise queues it there with no delay, returning
 * before the dialog is built. The listener is then called from the dialog as usual.
 */
package de.welsarex.epostapp.mailbox.views.move;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.ui.ActivityHost;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Thread-safe Version of {@link RestoreLetterDialog}
 */
public final class ThreadSafeRestoreLetterDialog extends RestoreLetterDialog {

    private Context context;

    private ThreadSafeRestoreLetterDialog(Context context) {
        this.context = context;
        init();
    }

    public static ThreadSafeRestoreLetterDialog create(Context context) {
        return new ThreadSafeRestoreLetterDialog(context);
    }

    private void init() {
        // Fills the inherited errorHandler with the AppCrashReporter instance for this context.
        this.errorHandler = AppCrashReporter.getInstance(context);
    }


    @Override
    public void showNoConnectionError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoConnectionError();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadSafeRestoreLetterDialog.super.showNoConnectionError();
            }
        }, 0L);
    }

    @Override
    public void showCreateFolderError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showCreateFolderError();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadSafeRestoreLetterDialog.super.showCreateFolderError();
            }
        }, 0L);
    }

    /**
     * The host, listener and singleLetter are final so the queued task can capture them; they
     * reach the parent unchanged.
     */
    @Override
    public void showRestoreDialog(final ActivityHost host, final ConfirmListener listener, final boolean singleLetter) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showRestoreDialog(host, listener, singleLetter);
            // Returning here keeps the dialog from also being queued, which would show it twice.
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadSafeRestoreLetterDialog.super.showRestoreDialog(host, listener, singleLetter);
            }
        }, 0L);
    }
}
