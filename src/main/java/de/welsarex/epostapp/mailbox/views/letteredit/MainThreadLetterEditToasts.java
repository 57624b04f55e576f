/*
 * Wraps LetterEditToasts so that each toast method posts its parent call to the main thread
 * through UiThreadExecutor, with no delay and no check of the calling thread. create builds the
 * instance and sets the inherited toaster to a MainThreadToaster for the given context. The
 * context provider still has to be set with setContextProvider before the context-based toasts
 * run, since the parent reads it inside the posted task.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.tools.MainThreadToaster;
import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadLetterEditToasts extends LetterEditToasts {

    private Context context;



    /**
     * Private, so create is the only way in. The toaster is set before the instance is returned.
     */
    private MainThreadLetterEditToasts(Context context) {
        this.context = context;
        initToaster();
    }

    public static MainThreadLetterEditToasts create(Context context) {
        return new MainThreadLetterEditToasts(context);
    }


    /**
     * Fills the inherited field that every parent toast method uses.
     */
    private void initToaster() {

        toaster = MainThreadToaster.create(context);
    }

    /**
     * The qualified super keeps the posted task from calling this override again; the same holds
     * for the five overrides below.
     */
    @Override
    public void showSavingToast() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditToasts.super.showSavingToast();
            }
        }, 0);
    }

    @Override
    public void showSavedToast() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditToasts.super.showSavedToast();
            }
        }, 0);
    }

    @Override
    void showSavedOnServerToast() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditToasts.super.showSavedOnServerToast();
            }
        }, 0);
    }

    @Override
    void showSentToast() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditToasts.super.showSentToast();
            }
        }, 0);
    }

    @Override
    void showSendFailedToast() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditToasts.super.showSendFailedToast();
            }
        }, 0);
    }

    @Override
    void showUploadFailedToast() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadLetterEditToasts.super.showUploadFailedToast();
            }
        }, 0);
    }
}
