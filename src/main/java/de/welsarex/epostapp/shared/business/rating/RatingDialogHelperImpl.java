/*
 * Wires the rating helper's fields from the application context and builds the dialog during
 * construction. It then reroutes the two entry points: show is posted to the UI thread, and
 * dismiss runs on a background executor.
 */
package de.welsarex.epostapp.shared.business.rating;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.preferences.PreferencesSingleton;
import de.welsarex.resources.ContextHolderImpl;
import de.welsarex.resources.ServiceHolderImpl;

public final class RatingDialogHelperImpl extends RatingDialogHelper {
    private Context appContext;

    private RatingDialogHelperImpl(Context appContext) {
        this.appContext = appContext;
        initFields();
    }

    public static RatingDialogHelperImpl create(Context context) {
        return new RatingDialogHelperImpl(context);
    }

    private void initFields() {
        dialogBuilderFactory = ContextHolderImpl.create(appContext);
        dialogBuilder = ServiceHolderImpl.create(appContext);
        preferences = PreferencesSingleton.getInstance(appContext);
        context = appContext;
        // Must come last, because buildDialog reads the context, preferences and both builders
        // assigned just above.
        this.buildDialog();
    }

    @Override
    public void show() {
        // Posted with zero delay and an empty id, so the Rater is always shown from the UI thread
        // whichever thread calls show.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RatingDialogHelperImpl.super.show();
            }
        }, 0L);
    }

    @Override
    public void dismiss() {
        // The checkAndPrompt work runs off the calling thread, so dismiss returns before it
        // finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RatingDialogHelperImpl.super.dismiss();
                }
                catch (Throwable e) {
                    Thread.UncaughtExceptionHandler eh = Thread.getDefaultUncaughtExceptionHandler();
                    eh.uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
