/*
 * Wires every collaborator of CloudDocumentPicker from one Context and moves both public entry
 * points onto background threads. create runs the private constructor, which fills the inherited
 * fields before any call can use them. startPicking and onMetadataLoaded each queue a
 * BackgroundExecutor task that runs the base logic. The base picker's file-picked listener calls
 * onMetadataLoaded, so a picked document is also handled off the calling thread. A Throwable
 * thrown inside a task goes to the default uncaught exception handler.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import de.welsarex.epostapp.model.Document;
import de.welsarex.epostapp.sync.DocumentLoaderImpl;
import de.welsarex.epostapp.sync.DocumentsSyncerImpl;
import de.welsarex.epostapp.foldersync.LocalFolderLoader;
import de.welsarex.epostapp.savedialog.MainThreadUploadDialog;
import de.welsarex.epostapp.common.ui.dialog.ContextUploadDialogHelper;
import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.epostapp.storage.repository.FolderRepositoryImpl;
import de.welsarex.epostapp.tools.MainThreadToaster;
import de.welsarex.epostapp.tools.NetworkHelperInstance;
import de.welsarex.epostapp.tools.ui.BaseActivity;

public final class AsyncCloudDocumentPicker extends CloudDocumentPicker {
    private Context context;

    private AsyncCloudDocumentPicker(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static AsyncCloudDocumentPicker create(Context context) {
        return new AsyncCloudDocumentPicker(context);
    }

    /**
     * Assigns each inherited collaborator from a factory or getInstance method taking the same
     * context; storageInfo comes from LetterEditStateHolder, which LetterSenderFactory also uses
     * for its draft state.
     */
    private void injectDependencies() {
        documentDownloader = MainThreadUploadDialog.create(context);
        sessionChecker = LocalFolderLoader.create(context);
        rootFolderChecker = DocumentsSyncerImpl.create(context);
        rootFolderIdProvider = FolderRepositoryImpl.getInstance_(context);
        documentMetadataLoader = DocumentRepositoryImpl.getInstance_(context);
        networkChecker = NetworkHelperInstance.getInstance(context);
        navigator = MainThreadLetterEditDialogs.create(context);
        downloadFetcher = DocumentLoaderImpl.create(context);
        toaster = MainThreadToaster.create(context);
        progressDialog = ContextUploadDialogHelper.create(context);
        storageInfo = LetterEditStateHolder.getInstance(context);

        // The activity is used later by attachContext and by showProgress for string lookups; when
        // the context is not a BaseActivity, only a warning is logged and activity keeps its null
        // default.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        else {
            Log.w("CloudDocumentPickerFeat", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }


    @Override
    public void startPicking(final LetterEditPresenter2 callback) {
        // The task is queued with zero delay; the callback is captured here and stored by the base
        // startPicking on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncCloudDocumentPicker.super.startPicking(callback);
                }
                catch (Throwable e) {
                    // Hands a failure on the background thread to the process-wide default handler
                    // instead of letting it end only the task.
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onMetadataLoaded(final Document metadata) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncCloudDocumentPicker.super.onMetadataLoaded(metadata);
                }
                catch (Throwable e) {
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
