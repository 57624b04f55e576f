/*
 * A LetterLoader wired from Context-scoped singletons whose load runs as a background executor
 * task. loadLetter therefore returns before the token check and draft reload happen.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.loading;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.mailbox.views.letteredit.SharedLetterEditState;
import de.welsarex.epostapp.shared.business.login.AccessTokenProviderImpl;

import org.androidannotations.api.BackgroundExecutor;

public final class SafeLetterLoader extends LetterLoader {
    private Context context;

    private SafeLetterLoader(Context context) {
        this.context = context;
        bindDependencies();
    }

    public static SafeLetterLoader create(Context context) {
        return new SafeLetterLoader(context);
    }

    /**
     * This fills the three fields the base load reads. The constructor calls it, so create always
     * returns a usable loader.
     */
    private void bindDependencies() {
        restCall = AccessTokenProviderImpl.create(context);
        progressView = SingletonAppPreferences.getInstance(context);
        editState = SharedLetterEditState.getInstance(context);
    }

    @Override
    protected void performLoad() {
        // Calling super inside the task runs the base load, including its idling counter, on the
        // worker thread.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SafeLetterLoader.super.performLoad();
                } catch (Throwable error) {
                    // Any Throwable from the load is handed to the default uncaught handler
                    // together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }
}
