/*
 * A NewLetterNotifier wired from a Context, with showNotification moved to the main thread.
 * checkNewLetters itself runs on the calling thread. Only the notification step is posted, with
 * zero delay, when it is called from another thread, and that call returns before the notification
 * is built.
 */
package de.welsarex.epostapp.mailbox.views.helper;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

// Wires the dependencies and shows the notification on the main thread.
public final class NewLetterNotifierFeature extends NewLetterNotifier {
    private Context rootContext;

    private NewLetterNotifierFeature(Context rootContext) {
        this.rootContext = rootContext;
        injectDependencies();
    }

    public static NewLetterNotifierFeature create(Context context) {
        return new NewLetterNotifierFeature(context);
    }

    /**
     * All five inherited fields are set here; context is the same root context used for the
     * lookups.
     */
    private void injectDependencies() {
        preferences = SingletonAppPreferences.getInstance(rootContext);
        letterStorage = AppFolderDataService.getInstance_(rootContext);
        letterQuery = FolderStorage.getInstance_(rootContext);
        logger = AppCrashReporter.getInstance(rootContext);
        context = rootContext;
    }

    @Override
    public void showNotification() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNotification();
            return;
        }
        // When called from a worker thread, the notification is posted to the main thread, so
        // checkNewLetters returns without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewLetterNotifierFeature.super.showNotification();
            }
        }, 0L);
    }
}
