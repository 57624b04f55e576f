/*
 * Move presenter whose two move steps run on a background executor instead of the calling thread.
 * The constructor fills the parent's package-private collaborator fields, choosing
 * ThreadSafeRestoreLetterDialog and ThreadSafeNoConnectionDialog, which hand their display calls
 * to the main thread and so may be called from any thread. Callers of the two overridden steps get
 * control back at once; the move and its toast happen later on a worker.
 */
package de.welsarex.epostapp.mailbox.views.move;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.folder2.BatchLetterMoverFactory;
import de.welsarex.epostapp.mailbox.business.folder2.FolderLoader;
import de.welsarex.epostapp.mailbox.business.folder2.FolderLoaderFactory;
import de.welsarex.epostapp.mailbox.views.folders.picker.FolderPickerDialogFeature;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.MainThreadToaster;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background Variant of the {@link MoveLettersPresenter}
 */
public final class BackgroundMoveLettersPresenter extends MoveLettersPresenter {

    private Context injectedContext;

    private BackgroundMoveLettersPresenter(Context context) {
        this.injectedContext = context;
        // init has to run here: every parent method reads these fields, and the private
        // constructor makes create the only way to get an instance.
        init();
    }

    public static BackgroundMoveLettersPresenter create(Context context) {
        return new BackgroundMoveLettersPresenter(context);
    }

    private void init() {
        letterMover = FolderLoaderFactory.create(injectedContext);
        folderChooser = FolderPickerDialogFeature.create(injectedContext);
        restoreDialog = ThreadSafeRestoreLetterDialog.create(injectedContext);
        preferences = AppFolderDataService.getInstance_(injectedContext);
        moveService = BatchLetterMoverFactory.create(injectedContext);
        noConnectionDialog = ThreadSafeNoConnectionDialog.create(injectedContext);
        networkStatus = NetworkHelperInstance.getInstance(injectedContext);
        letterStore = FolderStorage.getInstance_(injectedContext);
        folderStore = MainThreadToaster.create(injectedContext);
        // Sets the parent's context, which it uses for toast text and for the
        // FolderContentActivity_ check.
        context = injectedContext;
    }

    @Override
    protected void moveLettersToFolder(final String targetFolder, final Long... letterIds) {
        // Queues the parent's move on BackgroundExecutor and returns immediately; targetFolder and
        // letterIds are final so the task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundMoveLettersPresenter.super.moveLettersToFolder(targetFolder, letterIds);
                } catch (Throwable e) {
                    // Any throwable from the move is reported to the default uncaught-exception
                    // handler, together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void applyMoveResult(final FolderLoader.FolderListResult moveResult) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Works on the result captured at call time, so a later load that replaces the
                    // parent's stored moveResult does not change this move.
                    BackgroundMoveLettersPresenter.super.applyMoveResult(moveResult);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
