/*
 * Keeps a single MailOwnershipChecker bound to the application context; the first getInstance call
 * builds it and sets its letter store and folder data service.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class MailOwnershipCheckerSingleton extends MailOwnershipChecker {
    private static MailOwnershipCheckerSingleton instance;
    private Context context;

    private MailOwnershipCheckerSingleton(Context context) {
        this.context = context;
    }

    public static MailOwnershipCheckerSingleton getInstance(Context context) {
        if (instance == null) {
            // The view notifier is set to null while the instance is built and restored
            // afterwards. Later calls return the existing instance and ignore their Context, so
            // every caller shares the cached trash id.
            org.androidannotations.api.view.OnViewChangedNotifier injector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new MailOwnershipCheckerSingleton(context.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        }
        return instance;
    }

    private void init() {
        userStore = AppFolderDataService.getInstance_(context);
        mailStore = FolderStorage.getInstance_(context);
    }
}
