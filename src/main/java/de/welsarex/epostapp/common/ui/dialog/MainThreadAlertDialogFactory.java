/*
 * Lets callers on any thread request the dialogs of AlertDialogFactory by running the inherited
 * show method on the main thread. showNoConnectionError and showCreateFolderError call it directly
 * when already on the main thread and post it otherwise. The other five overrides always post
 * through UiThreadExecutor, so their dialogs appear only after the calling code has returned, even
 * on the main thread. The constructor also sets the inherited errorHandler to the app's
 * AppCrashReporter.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

/**
 * Ein {@link AlertDialogFactory}, der die Dialoge auf dem Main-Thread anzeigt,
 * auch wenn er von einem anderen Thread aus aufgerufen wird.
 */
public final class MainThreadAlertDialogFactory extends AlertDialogFactory
{
    private Context context;

    private MainThreadAlertDialogFactory(Context context)
    {
        this.context = context;

        initHelper();
    }

    public static MainThreadAlertDialogFactory create(Context context)
    {
        return new MainThreadAlertDialogFactory(context);
    }

    private void initHelper()
    {
        // errorHandler is inherited and is filled from the context stored just before, so
        // initHelper must run after that assignment.
        errorHandler = AppCrashReporter.getInstance(this.context);
    }

    @Override
    public void showNoConnectionError()
    {
        // Compares with the thread that owns the main Looper, which is the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            // current thread ist der "Dispatch Thread" des Systems
            super.showNoConnectionError();
        }
        else
        {
            // wenn mann nicht auf dem Dispatch-Thread ist: show-Aufruf dorthin senden
            UiThreadExecutor.runTask("", new Runnable()
            {
                
                @Override
                public void run()
                {
                    // Posted task for calls from a background thread; the caller does not wait for
                    // the dialog to appear.
                    MainThreadAlertDialogFactory.super.showNoConnectionError();
                }
            }, 0);
        }
    }

    @Override
    public void showCreateFolderError()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            // current thread ist der "Dispatch Thread" des Systems
            super.showCreateFolderError();
        }
        else
        {
            // wenn mann nicht auf dem Dispatch-Thread ist: show-Aufruf dorthin senden
            UiThreadExecutor.runTask("", new Runnable()
            {
                
                @Override
                public void run()
                {
                    MainThreadAlertDialogFactory.super.showCreateFolderError();
                }
            }, 0);
        }
    }

    @Override
    public void showResetTextDialog(final ConfirmListener confirmListener)
    {
        // With delay 0 the task is queued for the main thread's next free turn, so the dialog is
        // never shown inside this call.
        UiThreadExecutor.runTask("", new Runnable()
        {
            
            @Override
            public void run()
            {
                // MainThreadAlertDialogFactory.super selects the inherited method; an unqualified
                // showResetTextDialog here would reach this override and post again on every run.
                MainThreadAlertDialogFactory.super.showResetTextDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    public void showDeadEndDialog()
    {
        UiThreadExecutor.runTask("", new Runnable()
        {
            
            @Override
            public void run()
            {
                MainThreadAlertDialogFactory.super.showDeadEndDialog();
            }
        }, 0);
    }

    @Override
    public void showSecurityHintDialog(final ThreeButtonListener buttonListener)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {
            
            @Override
            public void run()
            {
                MainThreadAlertDialogFactory.super.showSecurityHintDialog(buttonListener);
            }
        }, 0);
    }

    @Override
    public void showCrashDialog(final String message, final ConfirmListener confirmListener)
    {
        // message and confirmListener are final so the posted task can capture them; they are read
        // when the task runs.
        UiThreadExecutor.runTask("", new Runnable()
        {
            
            @Override
            public void run()
            {
                MainThreadAlertDialogFactory.super.showCrashDialog(message, confirmListener);
            }
        }, 0);
    }

    @Override
    public void showCrashConfirmDialog(final ConfirmListener confirmListener)
    {
        UiThreadExecutor.runTask("", new Runnable()
        {
            
            @Override
            public void run()
            {
                MainThreadAlertDialogFactory.super.showCrashConfirmDialog(confirmListener);
            }
        }, 0);
    }

}
