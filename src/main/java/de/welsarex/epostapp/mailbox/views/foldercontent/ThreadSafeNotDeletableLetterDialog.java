/*
 * Makes the not-deletable dialogs and two inherited AlertDialogs messages callable from any
 * thread. Each override compares the current thread with the main looper's thread. On the main
 * thread it calls the superclass directly; elsewhere it posts that call to the UI thread with no
 * delay, so the method returns before the dialog appears. The constructor also fills the inherited
 * error handler from the context.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

public final class ThreadSafeNotDeletableLetterDialog extends NotDeletableLetterDialog {

    /**
     * This is the only way to get an instance, since the constructor is private.
     */
    public static ThreadSafeNotDeletableLetterDialog create(final Context context) {
        return new ThreadSafeNotDeletableLetterDialog(context);
    }

    /**
     * The context is stored before initDialogHelper reads it.
     */
    private ThreadSafeNotDeletableLetterDialog(final Context context) {
        this.context = context;
        this.initDialogHelper();
    }

    private void initDialogHelper() {
        this.errorHandler = AppCrashReporter.getInstance(this.context);
    }

    private Context context;

    @Override
    public final void showNoConnectionError() {
        // Comparing thread identity against the main looper's thread decides the path; the same
        // check opens each override in this class.
        final Thread osThread = Thread.currentThread();
        final Thread mainThread = Looper.getMainLooper().getThread();
        if (osThread == mainThread) {
            super.showNoConnectionError();
        }
        else {
            UiThreadExecutor.runTask("",
                new Runnable() {

                    public void run() {
                        ThreadSafeNotDeletableLetterDialog.super
                            .showNoConnectionError();
                    }
                }, 0);
        }
    }

    @Override
    public final void showCreateFolderError() {
        final Thread osThread = Thread.currentThread();
        final Thread mainThread = Looper.getMainLooper().getThread();
        if (osThread == mainThread) {
            super.showCreateFolderError();
        }
        else {
            UiThreadExecutor.runTask("",
                new Runnable() {

                    public void run() {
                        ThreadSafeNotDeletableLetterDialog.super
                            .showCreateFolderError();
                    }
                }, 0);
        }
    }

    @Override
    public void showNotDeletableError() {
        final Thread osThread = Thread.currentThread();
        final Thread mainThread = Looper.getMainLooper().getThread();
        if (osThread == mainThread) {
            super.showNotDeletableError();
        }
        else {
            UiThreadExecutor.runTask("",
                new Runnable() {

                    public void run() {
                        ThreadSafeNotDeletableLetterDialog.super
                            .showNotDeletableError();
                    }
                }, 0);
        }
    }

    @Override
    public void showNotDeletableMessage(
        int header,
        int msg,
        ThreeButtonListener listener) {
        // Final copies let the anonymous Runnable capture the arguments for the posted call.
        final int _header = header;
        final int _msg = msg;
        final ThreeButtonListener _listener = listener;
        final Thread osThread = Thread.currentThread();
        final Thread mainThread = Looper.getMainLooper().getThread();
        if (osThread == mainThread) {
            super.showNotDeletableMessage(_header, _msg, _listener);
        }
        else {
            UiThreadExecutor.runTask("",
                new Runnable() {

                    public void run() {
                        ThreadSafeNotDeletableLetterDialog.super
                            .showNotDeletableMessage(_header, _msg, _listener);
                    }
                }, 0);
        }
    }
}
