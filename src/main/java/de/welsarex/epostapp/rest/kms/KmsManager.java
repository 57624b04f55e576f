/*
 * Keeps one KmsManager per process, bound to the application context and created on the first call
 * to getInstance. During creation and injection, the view-change notifier is replaced with null,
 * and the previous notifier is restored afterwards.
 */
package de.welsarex.epostapp.rest.kms;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KmsManager extends KmsClient {

    private static KmsManager instance;
    private Context context;

    private KmsManager(Context context) {
        this.context = context;
    }

    public static KmsManager getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier dagger = OnViewChangedNotifier.replaceNotifier(null);
            instance = new KmsManager(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(dagger);
        }
        return instance;
    }

    private void initialize() {
        inject();
    }
}
