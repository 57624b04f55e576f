/*
 * Builds a ServiceLocator and fills its fields as soon as it is constructed. The lazy holder and
 * mailbox services are process-wide singletons. Each call to create still returns a new locator.
 */
package de.welsarex.epostapp.shared.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.attachment.ContextStorageBase;
import de.welsarex.epostapp.storage.data.LetterTypeStoreImpl;

public final class ServiceLocatorImpl extends ServiceLocator {
    private Context appContext;

    private ServiceLocatorImpl(Context appContext) {
        this.appContext = appContext;
        // The fields are populated in the constructor, so a locator is complete as soon as create
        // returns.
        initFields();
    }

    public static ServiceLocatorImpl create(Context context) {
        return new ServiceLocatorImpl(context);
    }

    private void initFields() {
        storage = ContextStorageBase.getInstance_(appContext);
        cache = LetterTypeStoreImpl.getInstance_(appContext);
        lazyHolder = SingletonServiceHolder.getInstance(appContext);
        mailboxServices = MailboxServiceLocator.getInstance(appContext);
        // The context is stored exactly as passed in. The singleton getters above convert it to
        // the application context themselves.
        context = appContext;
    }
}
