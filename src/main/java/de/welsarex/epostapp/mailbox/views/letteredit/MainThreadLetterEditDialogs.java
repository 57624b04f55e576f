/*
 * Makes LetterEditDialogs usable from any thread by overriding each method declared there, plus
 * two inherited error messages, and moving the call onto the Android main thread. Some overrides
 * first check whether the caller is already on the main looper's thread and, if so, call the
 * parent at once. The rest always post the call through UiThreadExecutor with no delay, so even a
 * main-thread caller sees the dialog only after its current task ends. Instances come from create,
 * which also fills the dependencies the parent reads: the error handler, letter store, file picker
 * and, when the context is the editor activity, the activity.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.common.ui.dialog.filepicker.MainThreadFilePickerDialog;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Final, with a private constructor, so create is the only way to get an instance.
 */
public final class MainThreadLetterEditDialogs extends LetterEditDialogs{

    private Context context;



    /**
     * The context is kept for initDependencies and decides whether activity gets set.
     */
    private MainThreadLetterEditDialogs(Context context) {
        this.context = context;
        initDependencies();
    }

    /**
     * Each call builds a new instance with its own dependencies.
     */
    public static MainThreadLetterEditDialogs create(Context context) {
        return new MainThreadLetterEditDialogs(context);
    }


    /**
     * Runs from the constructor, so the fields the parent reads are set before the instance leaves
     * create.
     */
    private void initDependencies() {
        errorHandler = AppCrashReporter.getInstance(context);
        letterStore = FolderStorage.getInstance_(context);
        fileChooser = MainThreadFilePickerDialog.create(context);
        // Only a LetterEditActivity2 context sets activity. Otherwise it stays null:
        // showProgressDialog then falls back to the application, and the postage dialog, which
        // takes its fragment manager from activity, needs it set.
        if (this.context instanceof LetterEditActivity2) {
            this.activity = (LetterEditActivity2) this.context;
        } else {
            Log.w("LetterEditFragmentDialo", "Due to Context class " + this.context.getClass().getSimpleName() + ", the @RootContext LetterEditActivity won't be populated");
        }
    }



    /**
     * Runs the parent call in place on the main thread and posts it otherwise. The other
     * thread-checked overrides below follow the same pattern.
     */
    @Override
    public void showNoConnectionError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showNoConnectionError();
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super reaches the parent implementation from inside the
                    // anonymous Runnable; a plain call would go back into this override.
                    MainThreadLetterEditDialogs.super.showNoConnectionError();
                }
            }, 0);
    }
    @Override
    public void showCreateFolderError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showCreateFolderError();
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadLetterEditDialogs.super.showCreateFolderError();
                }
            }, 0);
    }
    /**
     * Unlike the thread-checked overrides, this one always posts, even from the main thread, so
     * the dialog opens only after the caller's current main-thread task finishes. The same holds
     * for every override without a thread check.
     */
    @Override
    public void showDeleteAttachmentDialog(final Object tag, final ValueListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showDeleteAttachmentDialog(tag, listener);
            }
        }, 0);
    }

    @Override
    void showInvalidPostcodeDialog(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showInvalidPostcodeDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    void showForbiddenFaxNumberDialog(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showForbiddenFaxNumberDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    void showFaxNumberEmptyDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showFaxNumberEmptyDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    void showBodyOrAttachmentsEmptyDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showBodyOrAttachmentsEmptyDialog(confirmListener);
            }
        }, 0);
    }

    /**
     * The parent reads the cutoff date when the posted task runs, not when this method is called.
     */
    @Override
    public void showNotBillableDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showNotBillableDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    public void showAttachmentPageCountServerErrorDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showAttachmentPageCountServerErrorDialog(confirmListener);
            }
        }, 0);
    }
    @Override
    public void showUnsupportedMediaTypeDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showUnsupportedMediaTypeDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    public void showAttachmentSizeServerErrorDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showAttachmentSizeServerErrorDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    public void showInvalidLetterDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showInvalidLetterDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    public void showInvalidMetaDataDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showInvalidMetaDataDialog(confirmListener);
            }
        }, 0);
    }

    /**
     * Thread-checked like showNoConnectionError, unlike the confirm dialogs around it, which
     * always post.
     */
    @Override
    public void showServiceOnlineDialog(final ConfirmListener confirmListener) {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showServiceOnlineDialog(confirmListener);
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadLetterEditDialogs.super.showServiceOnlineDialog(confirmListener);
                }
            }, 0);
    }

    @Override
    public void showServiceOnlineAfterStoreDialog(final ConfirmListener confirmListener) {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showServiceOnlineAfterStoreDialog(confirmListener);
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadLetterEditDialogs.super.showServiceOnlineAfterStoreDialog(confirmListener);
                }
            }, 0);
    }

    @Override
    public void showSystemErrorDialog(final ConfirmListener confirmListener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showSystemErrorDialog(confirmListener);
            }
        }, 0);
    }

    @Override
    public void showSubjectEmptyWarningDialog(final ThreeButtonListener listener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showSubjectEmptyWarningDialog(listener);
            }
        }, 0);
    }

    @Override
    public void showValidationWarningDialog(final String warningList, final ThreeButtonListener listener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showValidationWarningDialog(warningList, listener);
            }
        }, 0);
    }

    @Override
    public void showAttachmentWayPicker(final CharSequence[] items, final Integer[] itemResources, final ButtonListener listener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showAttachmentWayPicker(items, itemResources, listener);
            }
        }, 0);
    }

    /**
     * The parent's letter store lookups also happen on the main thread, inside the posted task.
     */
    @Override
    public void showSaveChangesDialog(final long letterId, final ThreeButtonListener listener) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showSaveChangesDialog(letterId, listener);
            }
        }, 0);
    }
    /**
     * The parent checks whether the host is attached when the call runs, so a post from a
     * background thread may find the host detached and show nothing.
     */
    @Override
    public void showPostageInfoDialog(final long letterId, final double price, final String payId, final PostageInfoDialog.PostageInfoDialogListener listener) {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showPostageInfoDialog(letterId, price, payId, listener);
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadLetterEditDialogs.super.showPostageInfoDialog(letterId, price, payId, listener);
                }
            }, 0);
    }
    /**
     * The host handed to the picker is read inside the parent at run time.
     */
    @Override
    public void showAttachmentPicker(final LetterEditPresenter2 presenter) {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showAttachmentPicker(presenter);
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadLetterEditDialogs.super.showAttachmentPicker(presenter);
                }
            }, 0);
    }

    @Override
    public void showAttachmentCountErrorDialog() {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showAttachmentCountErrorDialog();
            }
        }, 0);
    }

    @Override
    public void showAttachmentSizeErrorDialog() {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showAttachmentSizeErrorDialog();
            }
        }, 0);
    }

    @Override
    public void showAttachmentPageCountErrorDialog() {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showAttachmentPageCountErrorDialog();
            }
        }, 0);
    }

    @Override
    public void showStreetOrPoBoxOnlyDialog() {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showStreetOrPoBoxOnlyDialog();
            }
        }, 0);
    }

    @Override
    public void showPdfCreationErrorDialog() {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showPdfCreationErrorDialog();
            }
        }, 0);
    }
    /**
     * The parameter is final so the Runnable can capture it; the same applies to every parameter
     * in these overrides.
     */
    @Override
    public void showPdfEncodingErrorDialog(final String encoding) {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showPdfEncodingErrorDialog(encoding);
            }
        }, 0);
    }

    @Override
    public void showNeedsInternetConnectionDialog() {

        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditDialogs.super.showNeedsInternetConnectionDialog();
            }
        }, 0);
    }
    /**
     * Direct main-thread calls run ahead of anything already queued by runTask. So a show and a
     * dismiss coming from different threads take effect in the order they reach the main thread,
     * not the order they were made.
     */
    @Override
    public void showProgressDialog(final String message, final boolean cancellable, final boolean indeterminate, final DialogInterface.OnCancelListener cancelListener) {

        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showProgressDialog(message, cancellable, indeterminate, cancelListener);
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadLetterEditDialogs.super.showProgressDialog(message, cancellable, indeterminate, cancelListener);
                }
            }, 0);
    }

    /**
     * Also thread-checked, so a dismiss made on the main thread closes the dialog before
     * returning.
     */
    @Override
    public void dismissProgressDialog(final boolean indeterminate) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            super.dismissProgressDialog(indeterminate);
        else
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadLetterEditDialogs.super.dismissProgressDialog(indeterminate);
                }
            }, 0);
    }
}
