/*
 * Deprecated like its base class, it fills ServiceDocumentLoader's REST client, document mapper,
 * session cache and context from an Android Context.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.rest.mailbox.SessionManager;
import de.welsarex.epostapp.storage.data.ServiceDocumentMapperImpl;

@Deprecated
public final class ContextServiceDocumentLoader extends ServiceDocumentLoader {

	private Context appContext;

	private ContextServiceDocumentLoader(Context context) {
		super();
		this.appContext = context;
		initialize();
	}

	public static ContextServiceDocumentLoader getInstance(Context context) {
		ContextServiceDocumentLoader contextServiceDocumentLoader = new ContextServiceDocumentLoader(context);
		return contextServiceDocumentLoader;
	}

	private void initialize() {
		mailboxRestClient = MailboxServiceProvider.getInstance(appContext);
		documentMapper = ServiceDocumentMapperImpl.getInstance_(appContext);
		// SessionManager provides the session cache whose needsRefresh decides whether
		// loadServiceDocument skips the network fetch.
		sessionCache = SessionManager.getInstance(appContext);
		this.context = appContext;
	}

}
