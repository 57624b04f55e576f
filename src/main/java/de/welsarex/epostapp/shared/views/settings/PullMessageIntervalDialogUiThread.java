/*
 * Wraps the pull interval dialog so it can be requested from any thread. The two inherited error
 * dialogs run directly when already on the main looper's thread and are otherwise posted through
 * UiThreadExecutor with no delay. showForInterval is posted in every case. create is the only
 * construction path and sets the inherited errorHandler from the crash reporter.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import org.androidannotations.api.UiThreadExecutor;

public final class PullMessageIntervalDialogUiThread
        extends PullMessageIntervalDialog
{

    private Context context;

    private PullMessageIntervalDialogUiThread(Context context)
    {
        this.context = context;
        initDependencies();
    }

    public static PullMessageIntervalDialogUiThread create(Context context)
    {
        return new PullMessageIntervalDialogUiThread(context);
    }

    private void initDependencies()
    {
        this.errorHandler = AppCrashReporter.getInstance(context);
    }

    @Override
    public void showNoConnectionError()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showNoConnectionError();
            return;
        }

        // Reached only off the main thread; the qualified super call runs the parent's
        // implementation rather than this override.
        UiThreadExecutor
                .runTask("", new Runnable()
                {
                    public void run()
                    {
                        PullMessageIntervalDialogUiThread.super.showNoConnectionError();
                    }
                }, 0L);
    }

    @Override
    public void showCreateFolderError()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showCreateFolderError();
            return;
        }

        UiThreadExecutor
                .runTask("", new Runnable()
                {
                    public void run()
                    {
                        PullMessageIntervalDialogUiThread.super.showCreateFolderError();
                    }
                }, 0L);
    }

    // Always posted to the UI thread, even when already on it.
    @Override
    public void showForInterval(final ButtonListener cb, final int currentInterval)
    {
        // Because the call is always queued, the dialog appears only after the current main-thread
        // work finishes; cb and currentInterval are captured at call time.
        UiThreadExecutor
                .runTask("", new Runnable()
                {
                    public void run()
                    {
                        PullMessageIntervalDialogUiThread.super.showForInterval(cb, currentInterval);
                    }
                }, 0L);
    }
}
