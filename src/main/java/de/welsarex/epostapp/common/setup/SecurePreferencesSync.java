/*
 * Lazily created, process-wide PreferencesSync. The first getInstance builds it on the application
 * context, takes the singleton preferences and key manager, and registers it as the key manager's
 * listener. Later calls return that same instance and ignore their argument. The view-change
 * notifier is swapped for null during construction and put back afterwards.
 */
package de.welsarex.epostapp.common.setup;

import android.content.Context;

import de.welsarex.keygeneration.KeyManagerSingleton;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecurePreferencesSync extends PreferencesSync {
    private static SecurePreferencesSync instance;
    private Context context;

    private SecurePreferencesSync(Context context) {
        this.context = context;
    }

    public static SecurePreferencesSync getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier injectorOld = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new SecurePreferencesSync(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(injectorOld);
        }
        return instance;
    }

	private void initDependencies() {
        preferences = SingletonAppPreferences.getInstance(context);
        keyGenerator = KeyManagerSingleton.getInstance(context);
        // Called last, after both fields the sync needs are set.
        register();
	}
}
