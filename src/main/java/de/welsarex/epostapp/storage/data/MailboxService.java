/*
 * Supplies one shared LetterEditDataService bound to the application context. The first
 * getInstance_ call builds it and fills every inherited collaborator field from the matching
 * store's factory, then calls inject; later calls return the same object, so any context passed
 * then is ignored.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.storage.attachment.CachedAttachmentRepository;
import de.welsarex.epostapp.storage.attachment.DefaultFileStorage;
import de.welsarex.keygeneration.KeyManagerSingleton;

public final class MailboxService extends LetterEditDataService
{

    private Context appContext;

    private static MailboxService instance;

    private MailboxService(Context context)
    {
        appContext = context;
    }

    public static MailboxService getInstance_(Context context)
    {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so the shared instance holds no reference to
            // the caller's own context.
            instance = new MailboxService(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies()
    {
        letterTypeStore = LetterTypeStoreImpl.getInstance_(appContext);
        letterStore = FolderStorage.getInstance_(appContext);
        letterRecipientStore = AddressFeldQueryImpl.getInstance_(appContext);
        userSettings = AppFolderDataService.getInstance_(appContext);
        attachmentStore = ContextAttachmentStorage.getInstance_(appContext);
        addressStore = AddressFeldDaoImpl.getInstance_(appContext);
        contentStreamProvider = DefaultFileStorage.getInstance_(appContext);
        fileUriResolver = CachedAttachmentRepository.getInstance_(appContext);
        faxRecipientStore = FaxRecipientStoreImpl.getInstance_(appContext);
        keyGenerator = KeyManagerSingleton.getInstance(appContext);
        faxNumberStore = ContextFaxNumberStorage.getInstance_(appContext);
        // All fields, including context, are assigned before inject is called.
        context = appContext;
        inject();
    }
}
