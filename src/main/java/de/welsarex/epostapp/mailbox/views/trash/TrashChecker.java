/*
 * Lazily created single trash checker that fills the base class's letterStore from FolderStorage;
 * the first caller's context sets it up, and later contexts are ignored.
 */
package de.welsarex.epostapp.mailbox.views.trash;

import android.content.Context;

import de.welsarex.epostapp.storage.data.FolderStorage;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Dependency Injection. Use this class instead of LetterTrashCheckBase.
 */
public final class TrashChecker extends LetterTrashCheckBase {

    private static TrashChecker instance;

    private Context context;

    private TrashChecker(Context context) {
        this.context = context;
    }

    public static TrashChecker getInstance(Context context) {

        if(instance == null) {
            // No view notifier is current while the instance is built, and the earlier one is
            // restored afterwards.
            OnViewChangedNotifier handler = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Keeps the application context, so the shared instance does not hold on to the
            // calling activity.
            instance = new TrashChecker(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(handler);
        }

        return instance;
    }

    private void init() {
        letterStore = FolderStorage.getInstance_(context);
    }
}
