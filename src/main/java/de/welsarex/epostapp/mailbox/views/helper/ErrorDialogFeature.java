/*
 * An ErrorDialog built from a Context, whose four dialog methods can be called from any thread.
 * Each override checks whether it is running on the main looper's thread. If so, it calls the base
 * method directly. Otherwise it posts that call to the main thread with zero delay and returns
 * before the dialog appears.
 */
package de.welsarex.epostapp.mailbox.views.helper;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

// Wires the dependencies and runs the dialog calls on the main thread.
public final class ErrorDialogFeature extends ErrorDialog {
    private Context context;

    private ErrorDialogFeature(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static ErrorDialogFeature create(Context context) {
        return new ErrorDialogFeature(context);
    }

    /**
     * Only the inherited errorHandler is injected; none of the dialogs here needs another
     * collaborator.
     */
    private void injectDependencies() {
        errorHandler = AppCrashReporter.getInstance(context);
    }

    @Override
    public void showNoConnectionError() {
        // The direct path keeps main-thread callers synchronous, so the dialog is already
        // requested when the method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoConnectionError();
            return;
        }
        // Calls from background work are posted, because Android allows views to be touched only
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ErrorDialogFeature.super.showNoConnectionError();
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
                ErrorDialogFeature.super.showCreateFolderError();
            }
        }, 0L);
    }

    @Override
    public void showNoIntentError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoIntentError();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ErrorDialogFeature.super.showNoIntentError();
            }
        }, 0L);
    }

    @Override
    public void showDeleteError(final int focusFolderDisplayName, final int focusFolderName, final ThreeButtonListener buttonListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showDeleteError(focusFolderDisplayName, focusFolderName, buttonListener);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ErrorDialogFeature.super.showDeleteError(focusFolderDisplayName, focusFolderName, buttonListener);
            }
        }, 0L);
    }
}
