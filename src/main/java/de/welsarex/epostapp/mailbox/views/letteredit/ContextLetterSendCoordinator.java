/*
 * Builds a LetterSendCoordinator whose REST caller and error handler both come from the given
 * Context.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.caller.ContextMailboxRestCaller;

public final class ContextLetterSendCoordinator extends LetterSendCoordinator {

	private Context appContext;

	private ContextLetterSendCoordinator(Context context) {
		appContext = context;
		initDependencies();
	}

	public static ContextLetterSendCoordinator create(Context context) {
		return new ContextLetterSendCoordinator(context);
	}

	private void initDependencies() {
		mailboxRestCaller = ContextMailboxRestCaller.getInstance(appContext);
		errorHandler = ContextLetterSendErrorHandler.create(appContext);
		// Must run after errorHandler is assigned, because it registers this coordinator with that
		// handler.
		startPostageCheck();
	}
}
