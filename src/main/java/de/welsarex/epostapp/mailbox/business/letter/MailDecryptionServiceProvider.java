/*
 * Builds a MailDecryptionService and wires its storage, private-key retriever and decryptor from
 * the given Context.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.crypto.DefaultPrivateKeyRetriever;
import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;

public final class MailDecryptionServiceProvider extends MailDecryptionService {
    private Context context;

    private MailDecryptionServiceProvider(Context context) {
        this.context = context;
        init();
    }

    public static MailDecryptionServiceProvider create(Context context) {
        return new MailDecryptionServiceProvider(context);
    }

    /**
     * The decryptor is the shared MailDecryptorSingleton, while storage and key retriever come
     * from their own factories on each create.
     */
    private void init() {
        mailStorage = ContextAttachmentStorage.getInstance_(context);
        keyService = DefaultPrivateKeyRetriever.create(context);
        decryptor = MailDecryptorSingleton.getInstance(context);
    }
}
