/*
 * StartPresenter built from a Context. create injects the navigator, dialog factory, preferences,
 * crash-note manager, key manager and session store. It keeps the Context as activity when it is a
 * BaseActivity and then binds the dialog host. continueStartup and restartApp are rerouted onto
 * the main thread through UiThreadExecutor.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.dialog.MainThreadAlertDialogFactory;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.tools.ContextualCrashNoteManager;
import de.welsarex.epostapp.tools.LegacyStorageHelper;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.keygeneration.KeyManagerSingleton;

public final class StartPresenterImpl extends StartPresenter {

    private Context context;

    private StartPresenterImpl(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static StartPresenterImpl create(Context context) {
        return new StartPresenterImpl(context);
    }

    private void injectDependencies() {
        navigator = ContextNavigator.create(context);
        dialogs = MainThreadAlertDialogFactory.create(context);
        preferences = SingletonAppPreferences.getInstance(context);
        sessionManager = ContextualCrashNoteManager.create(context);
        keyGenerator = KeyManagerSingleton.getInstance(context);
        keyCleaner = LegacyStorageHelper.getInstance(context);
        // Without a BaseActivity, activity stays null and only a warning is logged.
        if (context instanceof BaseActivity) {

            activity = (BaseActivity)context;
        } else {

            Log.w("EPostStartDialogs_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
        // The dialog host is bound last, after activity has been resolved.
        showStartDialog();
    }

    /**
     * Because the dialog callbacks call continueStartup, every re-entry also goes through UiThreadExecutor.runTask.
     */
    @Override
    public void continueStartup() {
        // A pass never runs inside the calling method but is queued for the main thread with zero
        // delay, so a dialog callback returns before the next step is checked.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                StartPresenterImpl.super.continueStartup();
            }
        }, 0L);
    }

    /**
     * restartApp from clearAndRestart goes through this override, passing 500L to UiThreadExecutor.runTask.
     */
    @Override
    protected void restartApp() {

        // Added to the base class's own 500 ms alarm, the relaunch comes about one second after
        // this call.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                StartPresenterImpl.super.restartApp();
            }
        }, 500L);
    }
}
