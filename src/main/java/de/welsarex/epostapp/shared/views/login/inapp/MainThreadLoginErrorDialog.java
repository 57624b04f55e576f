/*
 * Lets the login error dialogs be requested from any thread. Each override runs the base method
 * directly when called on the main looper's thread, and otherwise posts it to the main thread with
 * no delay. The context given to create is used only to get the crash reporter, which is stored in
 * the inherited errorHandler field.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadLoginErrorDialog extends LoginErrorDialog
{
    private Context context;

    private MainThreadLoginErrorDialog(Context context)
    {
        this.context = context;
        initMessageHelper();
    }

    public static MainThreadLoginErrorDialog create(Context context)
    {
        return new MainThreadLoginErrorDialog(context);
    }

    private void initMessageHelper()
    {
        // errorHandler is inherited and is filled from the crash reporter for this context during
        // construction, before any dialog can be requested.
        errorHandler = AppCrashReporter.getInstance(context);
    }

    @Override
    public void showNoConnectionError()
    {
        // Checking the thread rather than always posting keeps main-thread calls synchronous, so
        // the base method runs before this one returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showNoConnectionError();
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    // The qualified super call reaches the parent's version from inside the
                    // anonymous Runnable instead of recursing into this override.
                    MainThreadLoginErrorDialog.super.showNoConnectionError();
                }
            }, 0L);
        }
    }

    /**
     * showNoConnectionError and showCreateFolderError are not declared in LoginErrorDialog itself,
     * so they come from its parent, but they are routed to the main thread in the same way.
     */
    @Override
    public void showCreateFolderError()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showCreateFolderError();
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    MainThreadLoginErrorDialog.super.showCreateFolderError();
                }
            }, 0L);
        }
    }

    @Override
    public void showNoAppAccessError()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showNoAppAccessError();
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    MainThreadLoginErrorDialog.super.showNoAppAccessError();
                }
            }, 0L);
        }
    }

    @Override
    public void showLoginFailedError()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showLoginFailedError();
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    MainThreadLoginErrorDialog.super.showLoginFailedError();
                }
            }, 0L);
        }
    }

    @Override
    public void showFieldsEmptyError()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showFieldsEmptyError();
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    MainThreadLoginErrorDialog.super.showFieldsEmptyError();
                }
            }, 0L);
        }
    }

}
