/*
 * Supplies the one LetterStore of the app and wires it to the stores it uses: letter types,
 * attachments, sender and recipient addresses, printed addresses, crash reporting and the event
 * bus. The instance is assigned before any of them is fetched, so the cyclic request back through
 * the folder service finds it already set.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

/**
 * The shared LetterStore. The instance is published before its stores are wired, so stores that
 * ask for it while being created (the folder service) get this same instance.
 */
public final class FolderStorage extends LetterStore {

    private static FolderStorage instance;

    private FolderStorage(Context context) {
        this.context = context;
    }

    public static FolderStorage getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new FolderStorage(context.getApplicationContext());
            // Runs after instance is assigned. A nested FolderStorage.getInstance_ call made while
            // wiring therefore returns this object rather than building a second one.
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }

    private void initDependencies() {
        errorHandler = AppCrashReporter.getInstance(context);
        letterTypes = LetterTypeStoreImpl.getInstance_(context);
        attachments = ContextAttachmentStorage.getInstance_(context);
        senders = AddressDaoImpl.getInstance_(context);
        recipients = AddressLinkQueryImpl.getInstance_(context);
        printedRecipients = AddressFeldQueryImpl.getInstance_(context);
        senderPrinted = AddressFeldDaoImpl.getInstance_(context);
        eventBus = EventBusManager.getInstance(context);
        // Needs context, which the constructor set.
        initResolver();
        // Fetched last because AppFolderDataService calls FolderStorage.getInstance_ for its
        // letter store. At that point that call returns this half-wired instance, so every other
        // field must already be set.
        folders = AppFolderDataService.getInstance_(context);
    }
}
