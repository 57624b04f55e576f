/*
 * Holds one process-wide MailDecryptor built from the application context. The first getInstance
 * call creates and wires it, and later calls return the same instance.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.tools.MimeTypeResolverSingleton;
import de.welsarex.keygeneration.KeyManagerSingleton;

public final class MailDecryptorSingleton extends MailDecryptor {
    private static MailDecryptorSingleton instance;
    private Context context13;

    private MailDecryptorSingleton(Context context) {
        context13 = context;
    }

    public static MailDecryptorSingleton getInstance(Context context) {
        if (instance == null) {
            // The current AndroidAnnotations view notifier is swapped for null while the instance
            // is built and put back afterwards, so construction runs with no notifier set.
            org.androidannotations.api.view.OnViewChangedNotifier injector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            // The application context is stored, so the shared instance does not keep the caller's
            // Context; later calls ignore their argument.
            instance = new MailDecryptorSingleton(context.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        }
        return instance;
    }

    private void init() {
        helper = MimeTypeResolverSingleton.getInstance(context13);
        storage = ContextAttachmentStorage.getInstance_(context13);
        keyProvider = KeyManagerSingleton.getInstance(context13);
        // Sets the inherited context that decryptAndStore uses for the cache directory.
        context = context13;
    }
}
