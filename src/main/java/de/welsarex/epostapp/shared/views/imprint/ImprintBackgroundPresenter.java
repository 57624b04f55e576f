/*
 * Runs the imprint presenter's load-and-parse step off the main thread. It wires the loader and
 * parser from a Context during construction.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.content.Context;

import de.welsarex.epostapp.shared.imprint.ArticleParserImpl;
import de.welsarex.epostapp.shared.imprint.ImprintLoaderImpl;
import org.androidannotations.api.BackgroundExecutor;

/**
 * This class contains all the background tasks for {@link ImprintPresenter}
 */
public final class ImprintBackgroundPresenter
    extends ImprintPresenter {

    private Context context;

    private ImprintBackgroundPresenter(Context context) {
        this.context = context;
        init();
    }

    public static ImprintBackgroundPresenter create(Context context) {
        return new ImprintBackgroundPresenter(context);
    }

    private void init() {
        // showIfValid dereferences both collaborators. Because init runs in the constructor,
        // create returns a ready presenter.
        this.textProvider = ImprintLoaderImpl.getInstance(context);
        this.validator = ArticleParserImpl.create(context);
    }

    @Override
    public void showIfValid() {
        // Queues the inherited logic on BackgroundExecutor with zero delay and returns at once.
        // Any Throwable that escapes the inherited method, which catches only
        // UnsatisfiedLinkError, goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ImprintBackgroundPresenter.super.showIfValid();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }
}
