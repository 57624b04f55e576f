/*
 * Builds a LetterRepository by filling its collaborator fields from context-based factories in the
 * constructor, so an instance is ready to use as soon as getInstance_ returns.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.folder.LetterCountUpdaterImpl;
import de.welsarex.epostapp.mailbox.business.letter.MailBatchProcessorProvider;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

public final class LetterRepositoryImpl extends LetterRepository
{
    /**
     * Kept as passed in, not converted to the application context.
     */
    private Context context;

    private LetterRepositoryImpl(Context context)
    {
        this.context = context;
        initDependencies();
    }

    /**
     * Creates a new instance on every call; nothing is cached, unlike LetterTypeStoreImpl.
     */
    public static LetterRepositoryImpl getInstance_(Context context)
    {
        return new LetterRepositoryImpl(context);
    }

    private void initDependencies()
    {
        letterProvider = FolderStorage.getInstance_(context);
        letterService = ContextAttachmentStorage.getInstance_(context);
        mailboxService = AppFolderDataService.getInstance_(context);
        accountService = MailBatchProcessorProvider.create(context);
        letterUpdateService = LetterCountUpdaterImpl.create(context);
        appState = NetworkHelperInstance.getInstance(context);
    }
}
