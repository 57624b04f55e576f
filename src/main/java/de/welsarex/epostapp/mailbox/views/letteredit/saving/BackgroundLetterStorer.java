/*
 * A LetterStorer built from a Context that runs every save as a background executor task. save
 * returns before the letter is written. The listener's onSaveDone is then called on the worker
 * thread, and only after a successful write.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.saving;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditStateHolder;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSaveListener;
import de.welsarex.epostapp.shared.business.letter.SingletonServiceHolder;
import de.welsarex.epostapp.shared.business.letter.StorageHolderImpl;
import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.storage.data.MailboxService;
import de.welsarex.epostapp.storage.data.UserIdentityAddressDaoImpl;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;

import org.androidannotations.api.BackgroundExecutor;

public final class BackgroundLetterStorer extends LetterStorer {
    private Context context;

    private BackgroundLetterStorer(Context context) {
        this.context = context;
        bindDependencies();
    }

    public static BackgroundLetterStorer create(Context context) {
        return new BackgroundLetterStorer(context);
    }

    /**
     * This assigns all eight collaborator fields the base storer declares. The constructor calls
     * it, so a created instance never saves with these fields unset.
     */
    private void bindDependencies() {
        letterStore = MailboxService.getInstance_(context);
        attachmentStore = ContextAttachmentStorage.getInstance_(context);
        encryptionService = StorageHolderImpl.create(context);
        cipher = SingletonServiceHolder.getInstance(context);
        letter = LetterEditStateHolder.getInstance(context);
        config = ConfigManager.getInstance(context);
        idGenerator = UserIdentityDaoImpl.getInstance_(context);
        numberGenerator = UserIdentityAddressDaoImpl.getInstance_(context);
    }

    @Override
    protected void doSave(final LetterSaveListener listener) {
        // The task is queued with zero delay. Callers must not assume the letter is stored when
        // save returns and should rely on the listener instead.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The base doSave still catches IO and security exceptions and logs them on
                    // the worker thread.
                    BackgroundLetterStorer.super.doSave(listener);
                } catch (Throwable error) {
                    // Only throwables the base doSave does not catch reach the default uncaught
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }
}
