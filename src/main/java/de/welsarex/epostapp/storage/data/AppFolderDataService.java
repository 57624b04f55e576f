package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.mailbox.business.letter.EnvelopeSynchronizerImpl;

/**
 * The shared FolderDataService. The instance is published before it is wired, because the letter
 * store it uses asks for this service while being created.
 */
public final class AppFolderDataService extends FolderDataService {

    private static AppFolderDataService instance;

    private AppFolderDataService(Context context) {
        this.context = context;
    }

    public static AppFolderDataService getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppFolderDataService(context.getApplicationContext());
            instance.initResolver();
            instance.letterStore = FolderStorage.getInstance_(instance.context);
            instance.envelopeSynchronizer = EnvelopeSynchronizerImpl.create(instance.context);
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }
}
