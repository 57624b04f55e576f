/*
 * Process-wide MailboxServices whose fields are filled once from context-bound singletons. The
 * first getInstance call builds the locator on the application context and runs initServices
 * before storing the instance. Every later call returns that same object and ignores its argument.
 * SingletonServiceHolder and ServiceLocatorImpl both reach their mailbox services through this
 * instance.
 */
package de.welsarex.epostapp.shared.business.letter;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.mailbox.business.operation.ContextArchiveServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.ContextDraftServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.ContextFolderServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.ContextLetterDeleter;
import de.welsarex.epostapp.mailbox.business.operation.ContextLetterSender;
import de.welsarex.epostapp.mailbox.business.operation.ContextLetterServiceBase;
import de.welsarex.epostapp.mailbox.business.operation.ContextMessageServiceBase;
import de.welsarex.epostapp.storage.attachment.ContextStorageBase;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MailboxServiceLocator extends MailboxServices {
    private static MailboxServiceLocator instance;

    private Context context;

    private MailboxServiceLocator(Context context) {
        this.context = context;
    }

    /**
     * Returns the cached instance when one exists. Only the first call constructs it, so a context
     * passed on any later call has no effect.
     */
    public static MailboxServiceLocator getInstance(Context context) {
        if (instance == null) {
            // Clears the current AndroidAnnotations notifier while the services are built and
            // restores it afterwards. This keeps the beans created in initServices from
            // registering with whatever notifier the caller had active.
            OnViewChangedNotifier cur = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's context, so the
            // long-lived singleton does not hold on to an activity.
            instance = new MailboxServiceLocator(context.getApplicationContext());
            instance.initServices();
            OnViewChangedNotifier.replaceNotifier(cur);
        }
        return instance;
    }

    /**
     * Assigns all ten fields inherited from MailboxServices, each from its type's getInstance call
     * on the stored context. Each field takes the implementation listed here, even where the field
     * name and the type name differ.
     */
    private void initServices() {
        storage = ContextStorageBase.getInstance_(context);
        common = SingletonAppPreferences.getInstance(context);

        mailboxBusiness = ContextFolderServiceBase.getInstance(context);
        mailboxMessages = ContextLetterSender.getInstance(context);
        mailboxFolders = ContextLetterDeleter.getInstance(context);
        mailboxDrafts = ContextMessageServiceBase.getInstance(context);
        mailboxSync = ContextArchiveServiceBase.getInstance(context);
        mailboxAttachments = ContextLetterServiceBase.getInstance(context);
        mailboxSearch = ContextDraftServiceBase.getInstance(context);
        tools = NetworkHelperInstance.getInstance(context);
    }
}
