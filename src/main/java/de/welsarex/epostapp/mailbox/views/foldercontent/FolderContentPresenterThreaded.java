/*
 * Builds a FolderContentPresenter2 that wires its collaborators from context-bound singletons and
 * factories and moves work onto other threads. Loading, deleting, preference and token steps run
 * on the AndroidAnnotations background executor, while onResume and openLogin are posted to the UI
 * thread. Because the overrides are virtual, each step the base class chains to is dispatched
 * again; for example, loadFolders calling loadFolderContent starts a new background task. A
 * refresh therefore moves between threads step by step rather than running as one task. Throwables
 * in background tasks are passed to the default uncaught exception handler.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.details.DefaultLoginGuard;
import de.welsarex.epostapp.details.Repository;
import de.welsarex.epostapp.mailbox.business.operation.ContextServiceDocumentLoader;
import de.welsarex.epostapp.mailbox.business.operation.ContextUserIdentityLoader;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoaderImpl;
import de.welsarex.epostapp.mailbox.business.letter.FolderRenameActionImpl;
import de.welsarex.epostapp.mailbox.business.letter.MailBatchProcessorProvider;
import de.welsarex.epostapp.mailbox.business.letter.MailOwnershipCheckerSingleton;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.shared.business.login.AccessTokenProviderImpl;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.ui.BaseActivity;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FolderContentPresenterThreaded extends FolderContentPresenter2 {

    /**
     * This is the only way to get an instance, since the constructor is private.
     */
    public static FolderContentPresenterThreaded create(final Context context) {
        return new FolderContentPresenterThreaded(context);
    }

    /**
     * The context is stored first because bindDependencies reads it.
     */
    private FolderContentPresenterThreaded(final Context context) {
        this.context = context;
        this.bindDependencies();
    }

    /**
     * Fills every collaborator from the context, then lets the application component inject.
     * activity is set only when the context is a BaseActivity; otherwise a warning is logged and
     * activity stays null, so calls that use it need an activity context.
     */
    private void bindDependencies() {
        this.mailboxStorage = AppFolderDataService.getInstance_(this.context);
        this.preferences = SingletonAppPreferences.getInstance(this.context);
        this.loginService = AppLoginManager.getInstance(this.context);
        this.mailboxRestService = MailboxServiceProvider.getInstance(this.context);
        this.navigator = EventBusManager.getInstance(this.context);
        this.messageStore = FolderStorage.getInstance_(this.context);
        this.folderLoader = ContextUserIdentityLoader.getInstance(this.context);
        this.folderCache = FolderListLoaderImpl.create(this.context);
        this.folderRetriever = ContextServiceDocumentLoader.getInstance(this.context);
        this.folderFetcher = FolderRenameActionImpl.create(this.context);
        this.syncDispatcher = MailBatchProcessorProvider.create(this.context);
        this.sessionState = AccessTokenProviderImpl.create(this.context);
        this.loadingIndicator = Repository.getInstance(this.context);
        this.letterSelection = MailOwnershipCheckerSingleton.getInstance(this.context);
        this.featureFlags = DefaultLoginGuard.create(this.context);
        this.errorReporter = AppCrashReporter.getInstance(this.context);
        this.accountStore = UserIdentityDaoImpl.getInstance_(this.context);
        Context context = this.context;
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        } else {
            Log.w("FolderContentFragmentPr", "Due to Context class " + this.context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
        this.injectDependencies();
    }

    /**
     * Context given to create; it is read only while binding dependencies.
     */
    private Context context;

    /**
     * Posts the base refresh to the UI thread after 5000 ms, so this call returns at once and no
     * load starts for five seconds.
     */
    @Override
    public final void onResume() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FolderContentPresenterThreaded.super.onResume();
            }
        }, 5000);
    }

    /**
     * Posted to the UI thread with no delay, so background steps such as handleError can open
     * login; the event is posted later, not within this call.
     */
    @Override
    public final void openLogin() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FolderContentPresenterThreaded.super.openLogin();
            }
        }, 0);
    }

    /**
     * Writes the first-start preference off the UI thread.
     */
    @Override
    public final void toggleRefresh() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    FolderContentPresenterThreaded.super.toggleRefresh();
                } catch (final Throwable e) {
                    // Routes the failure to the default uncaught handler, as if the executing
                    // thread had thrown it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Copies the reference into a final local for the task; the list itself is shared, so the
     * caller should not change it before the task runs.
     */
    @Override
    public final void deleteLetters(List<Long> selectedUids) {
        final List<Long> _selectedUids = selectedUids;
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    FolderContentPresenterThreaded.super
                        .deleteLetters(_selectedUids);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs identity loading in the background; its success path calls loadFolderContent, which the
     * override below dispatches again.
     */
    @Override
    public final void loadFolders() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    FolderContentPresenterThreaded.super.loadFolders();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Both folder-loading steps use the serial "retrieveFolders", so the executor runs them one
     * after another in submission order rather than in parallel.
     */
    @Override
    public final void loadFolderContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "retrieveFolders") {
            public void execute() {
                try {
                    FolderContentPresenterThreaded.super.loadFolderContent();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void loadFolderContentByName() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "retrieveFolders") {
            public void execute() {
                try {
                    FolderContentPresenterThreaded.super
                        .loadFolderContentByName();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Token renewal runs in the background; its follow-ups loadFolders and openLogin are
     * dispatched again by their own overrides.
     */
    @Override
    public final void handleUnauthorized() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    FolderContentPresenterThreaded.super
                        .handleUnauthorized();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
