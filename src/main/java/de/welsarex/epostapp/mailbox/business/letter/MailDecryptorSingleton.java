package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.tools.MimeTypeResolverSingleton;
import de.welsarex.keygeneration.KeyManagerSingleton;

/**
 * A process-wide MailDecryptor, created on the first getInstance call. Later calls ignore their
 * context argument.
 */
public final class MailDecryptorSingleton extends MailDecryptor {
    private static MailDecryptorSingleton instance;
    private Context context13;

    private MailDecryptorSingleton(Context context) {
        context13 = context;
    }

    public static MailDecryptorSingleton getInstance(Context context) {
        if (instance == null) {
            org.a.a.b.c injector = org.a.a.b.c.a((org.a.a.b.c) null);
            // The application context is kept, so the singleton does not hold on to an Activity.
            instance = new MailDecryptorSingleton(context.getApplicationContext());
            instance.init();
            org.a.a.b.c.a(injector);
        }
        return instance;
    }

    private void init() {
        helper = MimeTypeResolverSingleton.getInstance(context13);
        storage = ContextAttachmentStorage.getInstance_(context13);
        keyProvider = KeyManagerSingleton.getInstance(context13);
        context = context13;
    }
}
