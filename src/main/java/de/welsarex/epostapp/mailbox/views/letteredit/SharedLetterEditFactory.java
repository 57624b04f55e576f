/*
 * Keeps one shared LetterEditFactory, created on the first request and bound to the application
 * context.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedLetterEditFactory
        extends LetterEditFactory
{
    private static SharedLetterEditFactory instance;

    /**
     * Later calls return the first instance and ignore their context. During construction the
     * global view notifier is set to null and then restored, and only the application context is
     * kept.
     */
    public static SharedLetterEditFactory getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SharedLetterEditFactory(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private Context context;

    private SharedLetterEditFactory(Context context) {
        super();
        this.context = context;
    }

    private void init() {
    }

}
