/*
 * A LetterSaver wired from Context-scoped singletons, with a background storer, whose storeLetter
 * runs as a background executor task. saveLetter returns before the form sync and the save happen.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.saving;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.mailbox.views.folders.refresh.EmptyFolderFeature;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditStateHolder;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSaveListener;
import de.welsarex.epostapp.mailbox.views.letteredit.SharedLetterEditState;

import org.androidannotations.api.BackgroundExecutor;

public final class SafeLetterSaver extends LetterSaver {
    private Context context;

    private SafeLetterSaver(Context context) {
        this.context = context;
        bindDependencies();
    }

    public static SafeLetterSaver create(Context context) {
        return new SafeLetterSaver(context);
    }

    private void bindDependencies() {
        progressView = SingletonAppPreferences.getInstance(context);
        draftHelper = EmptyFolderFeature.create(context);
        // The storer is itself a BackgroundLetterStorer, so the write is a second task queued from
        // the first, and onSaveDone runs only after that one.
        storer = BackgroundLetterStorer.create(context);
        editState = SharedLetterEditState.getInstance(context);
        letter = LetterEditStateHolder.getInstance(context);
    }

    @Override
    protected void storeLetter(final LetterSaveListener listener) {
        // Empty-folder handling and form sync therefore also run off the calling thread.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SafeLetterSaver.super.storeLetter(listener);
                } catch (Throwable error) {
                    // Any Throwable from the base storeLetter goes to the default uncaught handler
                    // together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }
}
