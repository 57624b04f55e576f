/*
 * Gives the process one shared LetterEditState, created lazily from the first caller's application
 * context. Later calls return the same instance and ignore their context.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedLetterEditState extends LetterEditState{

    private static SharedLetterEditState instance;

    private Context context;

    private SharedLetterEditState(Context context) {
        this.context = context;
    }


    public static SharedLetterEditState getInstance(Context context) {
        if(instance == null) {
            // While the instance is built, the current view-change notifier is replaced with null,
            // and the previous one is put back afterwards, so any notifier active at the call is
            // unchanged when getInstance returns.
            final OnViewChangedNotifier provider = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
            // Keeps the application context rather than the caller's, so the static field holds no
            // activity.
            instance = new SharedLetterEditState(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(provider);
        }
        return instance;
    }


    private void initialize() {

    }
}
