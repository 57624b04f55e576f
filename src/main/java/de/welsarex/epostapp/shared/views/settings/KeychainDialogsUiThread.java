/*
 * Makes every keychain dialog and the two inherited error dialogs callable from any thread. Each
 * override compares the current thread with the main looper's thread. On the main thread it calls
 * the parent implementation directly, so the dialog is requested before the method returns. On any
 * other thread it posts the same call through UiThreadExecutor with no delay and returns at once.
 * Instances come only from create, which stores the given context and fills the inherited
 * errorHandler before any dialog can be shown.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import org.androidannotations.api.UiThreadExecutor;

public final class KeychainDialogsUiThread
        extends KeychainDialogs
{

    private Context context;

    /**
     * Private so that create is the only entry point and initDependencies runs exactly once per
     * instance.
     */
    private KeychainDialogsUiThread(Context context)
    {
        this.context = context;
        initDependencies();
    }

    public static KeychainDialogsUiThread create(Context context)
    {
        return new KeychainDialogsUiThread(context);
    }

    private void initDependencies()
    {
        // errorHandler is inherited from AlertDialogs; assigning it here means error reporting is
        // wired before create returns.
        errorHandler = AppCrashReporter.getInstance(context);
    }

    @Override
    public void showBackKeychainMessage()
    {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showBackKeychainMessage();
            return;
        } else
        {

            // The qualified super call inside the Runnable reaches the KeychainDialogs
            // implementation directly; calling the override again would repeat the thread check
            // instead of showing the dialog.
            UiThreadExecutor.runTask("", new Runnable()
            {

                
                public void run()
                {

                    KeychainDialogsUiThread.super.showBackKeychainMessage();
                }
            }, 0L);
            return;
        }
    }

    @Override
    public void showSecurityHint(final ThreeButtonListener listener)
    {

        // listener is final so the anonymous Runnable can capture it; it is passed on unchanged
        // once the posted task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showSecurityHint(listener);
            return;
        } else
        {

            UiThreadExecutor.runTask("", new Runnable()
            {

                
                public void run()
                {

                    KeychainDialogsUiThread.super.showSecurityHint(listener);
                }
            }, 0L);
            return;
        }
    }

    @Override
    public void showKeychainSetAlert(final ThreeButtonListener listener)
    {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showKeychainSetAlert(listener);
            return;
        } else
        {

            UiThreadExecutor.runTask("", new Runnable()
            {

                
                public void run()
                {

                    KeychainDialogsUiThread.super.showKeychainSetAlert(listener);
                }
            }, 0L);
            return;
        }
    }

    @Override
    public void showKeychainUnsetAlert(final ThreeButtonListener listener)
    {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showKeychainUnsetAlert(listener);
            return;
        } else
        {

            UiThreadExecutor.runTask("", new Runnable()
            {

                
                public void run()
                {

                    KeychainDialogsUiThread.super.showKeychainUnsetAlert(listener);
                }
            }, 0L);
            return;
        }
    }

    @Override
    public void showNoConnectionError()
    {


        // The inherited error dialogs follow the same rule; no explicit return is needed because
        // nothing follows the if-else.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showNoConnectionError();
        } else
        {

            UiThreadExecutor.runTask("", new Runnable()
            {

                
                public void run()
                {

                    KeychainDialogsUiThread.super.showNoConnectionError();
                }
            }, 0L);
        }
    }

    @Override
    public void showCreateFolderError()
    {


        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showCreateFolderError();
        } else
        {

            UiThreadExecutor.runTask("", new Runnable()
            {

                
                public void run()
                {

                    KeychainDialogsUiThread.super.showCreateFolderError();
                }
            }, 0L);
        }
    }

    @Override
    public void showSettingsBackHint(final ConfirmListener listener)
    {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showSettingsBackHint(listener);
            return;
        } else
        {

            // When posted, this method returns before the dialog exists, so callers must react
            // through listener rather than on return.
            UiThreadExecutor.runTask("", new Runnable()
            {

                
                public void run()
                {

                    KeychainDialogsUiThread.super.showSettingsBackHint(listener);
                }
            }, 0L);
            return;
        }
    }
}
