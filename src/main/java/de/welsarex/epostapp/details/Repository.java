/*
 * Lazily creates one shared Repository that holds the application context, with view change
 * notifications switched off while it is built. It inherits a Boolean flag from Flag.
 */
package de.welsarex.epostapp.details;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Repository extends Flag {
    private static Repository instance;
    private Context context;

    private Repository(Context context) {
        this.context = context;
    }

    public static Repository getInstance(Context context) {
        if (instance == null) {
            // No view change notifications while the singleton is built
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Stores the application context rather than the one passed in, so an Activity given
            // here is not kept alive. Later calls return this instance and ignore their context.
            instance = new Repository(context.getApplicationContext());

            instance.initialize();
            // Restores the notifier that was active before, which is the value replaceNotifier
            // returned above.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void initialize() {}
}
