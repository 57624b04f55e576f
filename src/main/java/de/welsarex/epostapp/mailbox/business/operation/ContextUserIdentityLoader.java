/*
 * Fills UserIdentityLoader's REST client, identity DAO, session cache, event bus helper and
 * context from an Android Context. getInstance returns a new instance each time.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.rest.mailbox.SessionManager;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.tools.EventBusManager;

public final class ContextUserIdentityLoader extends UserIdentityLoader {

	private Context appContext;

	private ContextUserIdentityLoader(Context context) {
		super();
		this.appContext = context;
		initialize();
	}

	public static ContextUserIdentityLoader getInstance(Context context) {
		ContextUserIdentityLoader contextUserIdentityLoader = new ContextUserIdentityLoader(context);
		return contextUserIdentityLoader;
	}

	private void initialize() {
		mailboxRestClient = MailboxServiceProvider.getInstance(appContext);
		userIdentityDao = UserIdentityDaoImpl.getInstance_(appContext);
		// The same session cache decides whether loadUserIdentity fetches, and it is stamped after
		// each identity is stored.
		sessionCache = SessionManager.getInstance(appContext);
		eventBusHelper = EventBusManager.getInstance(appContext);
		this.context = appContext;
	}

}
