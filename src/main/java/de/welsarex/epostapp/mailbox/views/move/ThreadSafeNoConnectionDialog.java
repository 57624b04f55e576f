/*
 * No-connection dialog that can be called from any thread: its two error methods run at once on
 * the main thread and are otherwise queued onto it, while showDialog is always queued. The context
 * only serves to fetch the crash reporter in init.
 */
package de.welsarex.epostapp.mailbox.views.move;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.ui.ActivityHost;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Thread-safe Version of {@link NoConnectionDialog}
 */
public final class ThreadSafeNoConnectionDialog extends NoConnectionDialog {

    private Context context;

    private ThreadSafeNoConnectionDialog(Context context) {
        this.context = context;
        init();
    }

    public static ThreadSafeNoConnectionDialog create(Context context) {
        return new ThreadSafeNoConnectionDialog(context);
    }

    private void init() {
        // Fills the inherited errorHandler from AppCrashReporter for this context.
        this.errorHandler = AppCrashReporter.getInstance(context);
    }

    @Override
    public void showNoConnectionError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoConnectionError();
            // The return keeps the call from also being queued, which would run it twice.
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadSafeNoConnectionDialog.super.showNoConnectionError();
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
                ThreadSafeNoConnectionDialog.super.showCreateFolderError();
            }
        }, 0L);
    }

    @Override
    public void showDialog(final ActivityHost host) {
        // Queued even on the main thread, so the dialog appears only after the current main-thread
        // work returns, and the caller never waits for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadSafeNoConnectionDialog.super.showDialog(host);
            }
        }, 0L);
    }
}
