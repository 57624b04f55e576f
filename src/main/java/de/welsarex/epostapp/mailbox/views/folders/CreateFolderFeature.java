/*
 * A CreateFolderBase that builds its collaborators from a Context and moves the actual folder
 * creation off the calling thread. create is the only way to get an instance, and the constructor
 * fills the inherited collaborators before returning.
 */
package de.welsarex.epostapp.mailbox.views.folders;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.mailbox.business.folder.CreateFolderBusiness;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoaderImpl;
import de.welsarex.epostapp.mailbox.business.folder.FolderNameValidatorImpl;
import de.welsarex.epostapp.mailbox.views.foldercontent.ThreadSafeNotDeletableLetterDialog;
import de.welsarex.epostapp.tools.NetworkHelperInstance;
import de.welsarex.epostapp.tools.ui.BaseActivity;

import org.androidannotations.api.BackgroundExecutor;

// Wires the dependencies and runs the folder creation in the background.
public final class CreateFolderFeature extends CreateFolderBase {
    private Context context;

    private CreateFolderFeature(Context context) {
        this.context = context;
        injectDependencies();
    }

    private void injectDependencies() {
        folderService = CreateFolderBusiness.create(context);
        nameValidator = FolderNameValidatorImpl.create(context);
        sessionHandler = FolderListLoaderImpl.create(context);
        folderContentPresenter = ThreadSafeNotDeletableLetterDialog.create(context);
        connectivityChecker = NetworkHelperInstance.getInstance(context);

        // Only an activity can host the dialogs. With any other Context, activity stays null and
        // only a warning is logged.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            Log.w("CreateFolderFeature_", "Due to Context class " +
                    context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    public static CreateFolderFeature create(Context context) {
        return new CreateFolderFeature(context);
    }

    /**
     * Runs the base logic as a BackgroundExecutor task with no delay, so the network call and the
     * reload don't block the dialog callback that triggers them. This method returns before
     * creation has finished.
     */
    @Override
    protected void doCreateFolder(final String folderName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Any Throwable is handed to the default uncaught exception handler of the worker
                // thread, so a failure is reported as it would be on an ordinary thread.
                try {
                    CreateFolderFeature.super.doCreateFolder(folderName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
