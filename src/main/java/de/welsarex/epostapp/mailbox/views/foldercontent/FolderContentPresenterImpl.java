/*
 * Builds the presenter from a Context and moves three of its checks onto the AndroidAnnotations
 * background executor. initialize assigns collaborators from context-based factories and
 * singletons. It takes the context as the activity only when it is a FolderContentActivity, then
 * runs app component injection. Each overridden check runs the base logic inside a task and routes
 * any throwable to the default uncaught exception handler.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.business.rating.RatingDialogHelperImpl;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class FolderContentPresenterImpl extends FolderContentPresenter {

    private Context context;

    /**
     * Private, so create is the only way to build one, and every instance is initialized.
     */
    private FolderContentPresenterImpl(Context context) {
        super();
        this.context = context;
        this.initialize();
    }

    public static FolderContentPresenterImpl create(Context context) {
        return new FolderContentPresenterImpl(context);
    }

    private void initialize() {
        this.mailboxNavigator = InjectedLetterNavigator.create(this.context);
        this.webNavigator = ContextNavigator.create(this.context);
        this.storage = FolderStorage.getInstance_(this.context);
        this.syncManager = RatingDialogHelperImpl.create(this.context);
        this.loginManager = AppLoginManager.getInstance(this.context);
        this.preferences = SingletonAppPreferences.getInstance(this.context);
                // For any other context, activity stays null and the base level prompt check then
                // does nothing.
                if (this.context instanceof FolderContentActivity) {
                    this.activity = (FolderContentActivity) this.context;
                } else {
                    Log.w("FolderContentActivityPr", "Due to Context class " + this.context.getClass().getSimpleName() +
                            ", the @RootContext FolderContentActivity won't be populated");
                }
        // Injection runs after the manual assignments, on the fully assigned instance.
        this.injectComponents();
    }

    @Override
    public void checkLevelPrompt() {

        // The level prompt check runs after a delay of 1000 ms instead of during onResume.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000L, "") {
            @Override
            public void execute() {
                try {
                    FolderContentPresenterImpl.super.checkLevelPrompt();
                } catch (Throwable ex) {
                    Thread curThread = Thread.currentThread();
                    // Any throwable, including errors, is handed to the default uncaught exception
                    // handler for the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(curThread, ex);

                }
            }
        });
    }

    @Override
    public void refreshSync() {

        // Runs without delay but off the caller's thread, so onResume does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FolderContentPresenterImpl.super.refreshSync();
                } catch (Throwable ex) {
                    Thread curThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(curThread, ex);

                }
            }
        });
    }

    @Override
    public void checkSendHybrid() {

        // The hybrid check also runs off the caller's thread; its preference writes happen in the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FolderContentPresenterImpl.super.checkSendHybrid();
                } catch (Throwable ex) {
                    Thread curThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(curThread, ex);

                }
            }
        });
    }
}
