/*
 * Process-wide LazyServiceHolder whose services field points at the shared MailboxServiceLocator.
 * It uses the same build-once pattern as that locator: swap out the notifier, construct on the
 * application context, fill the fields, restore the notifier.
 */
package de.welsarex.epostapp.shared.business.letter;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonServiceHolder extends LazyServiceHolder {
    private static SingletonServiceHolder instance;

    private Context context;

    private SingletonServiceHolder(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the holder. Later calls return it and ignore their context.
     */
    public static SingletonServiceHolder getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier cur = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SingletonServiceHolder(context.getApplicationContext());
            instance.initServices();
            OnViewChangedNotifier.replaceNotifier(cur);
        }
        return instance;
    }

    private void initServices() {
        // Both this holder and ServiceLocatorImpl end up referring to the same
        // MailboxServiceLocator instance.
        services = MailboxServiceLocator.getInstance(context);
    }
}
