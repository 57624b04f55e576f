/*
 * Presenter variant that builds its own dependencies from a Context and sends each of the four
 * result posts through UiThreadExecutor, so the event bus posts run on the UI thread rather than
 * on the calling thread.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.dialog.MainThreadDocumentTypeDialog;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.EventBusManager;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Presenter that posts the activity results on the UI thread.
 */
public final class ThreadedLetterEditPresenter extends LetterEditPresenter3 {

    private Context context;

    /**
     * Private, so instances come from create; the fields are filled before the constructor
     * returns.
     */
    private ThreadedLetterEditPresenter(Context context) {
       this.context = context;
       this.initDependencies();
    }

    public static ThreadedLetterEditPresenter create(Context context) {
        return  new ThreadedLetterEditPresenter(context);
    }

    /**
     * Fills the inherited fields but not the view, so attachView must run before pickers or share
     * handling use it.
     */
    private void initDependencies() {
        eventBus = EventBusManager.getInstance(context);
        dialogManager = MainThreadDocumentTypeDialog.create(context);
        dataStore = SingletonAppPreferences.getInstance(context);
        documentStore = FolderStorage.getInstance_(context);
    }

    @Override
    public void postFirstResult(final int letterId, final Intent data) {
        // An empty id and a delay of 0 queue the runnable for the UI thread. The inner super call
        // reaches the base post rather than this override, so it does not loop. The other three
        // results use the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadedLetterEditPresenter.super.postFirstResult(letterId, data);
            }
        },0);

    }

    @Override
    public void postSecondResult(final int letterId, final Intent data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadedLetterEditPresenter.super.postSecondResult(letterId, data);
            }
        },0);

    }

    @Override
    public void postThirdResult(final int letterId, final Intent data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadedLetterEditPresenter.super.postThirdResult(letterId, data);
            }
        },0);
    }

    @Override
    public void postFourthResult(final int letterId, final Intent data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ThreadedLetterEditPresenter.super.postFourthResult(letterId, data);
            }
        },0);
    }
}
