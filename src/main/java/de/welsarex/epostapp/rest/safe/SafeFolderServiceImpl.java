/*
 * Lazily creates one shared SafeFolderServiceImpl that holds the application context rather than
 * the caller's context, and runs injection once when it is created. Later calls return the same
 * instance and ignore their context argument.
 */
package de.welsarex.epostapp.rest.safe;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SafeFolderServiceImpl extends SafeFolderService {
    private static SafeFolderServiceImpl instance;
    private Context context;

    private SafeFolderServiceImpl(Context context) {
        this.context = context;
    }

    public static SafeFolderServiceImpl getInstance(Context ctx) {
        if (instance == null) {
          // the current notifier is swapped out while the singleton is set up
          OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
          instance = new SafeFolderServiceImpl(ctx.getApplicationContext());
          // init runs while the null notifier is in place. The previous notifier is restored only
          // after init returns.
          instance.init();
          OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void init() {
        this.inject();
    }
}
