/*
 * A FolderPickerDialog wired from a Context, whose dialog calls may come from any thread. Each
 * overridden method runs its base version directly when already on the main thread. Otherwise it
 * posts the base call to the main thread with zero delay and returns at once, so the caller never
 * waits for the dialog to appear.
 */
package de.welsarex.epostapp.mailbox.views.folders.picker;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.ContextFileSelectorAdapter;
import de.welsarex.epostapp.mailbox.model.MailboxMessage;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

// Wires the dependencies and runs the dialog calls on the main thread.
public final class FolderPickerDialogFeature extends FolderPickerDialog {
    private Context rootContext;

    private FolderPickerDialogFeature(Context rootContext) {
        this.rootContext = rootContext;
        injectDependencies();
    }

    public static FolderPickerDialogFeature create(Context context) {
        return new FolderPickerDialogFeature(context);
    }

    /**
     * The same root context serves string lookups, the adapter and the folder list. errorHandler
     * is an inherited field.
     */
    private void injectDependencies() {
        errorHandler = AppCrashReporter.getInstance(rootContext);
        folderAdapter = ContextFileSelectorAdapter.create(rootContext);
        folderList = FolderListFeature.create(rootContext);
        context = rootContext;
    }

    @Override
    public void showNoConnectionError() {
        // The check compares the current thread with the main looper's thread, because dialogs
        // touch views and Android allows that only on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoConnectionError();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FolderPickerDialogFeature.super.showNoConnectionError();
            }
        }, 0L);
    }

    @Override
    public void showCreateFolderError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showCreateFolderError();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FolderPickerDialogFeature.super.showCreateFolderError();
            }
        }, 0L);
    }

    /**
     * The parameters are final so the posted Runnable can capture them. When called from a worker
     * thread, the dialog shows only after this method has returned.
     */
    @Override
    public void show(final List<MailboxMessage> folders, final int titleStringId, final FolderSelectionListener listener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.show(folders, titleStringId, listener);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FolderPickerDialogFeature.super.show(folders, titleStringId, listener);
            }
        }, 0L);
    }
}
