/*
 * Builds a LetterSendErrorHandler from a Context. Its error mapper is made from the same Context,
 * and the Context is kept for message strings and crash reporting.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

public final class ContextLetterSendErrorHandler extends LetterSendErrorHandler {

	private Context appContext;

	private ContextLetterSendErrorHandler(Context context) {
		appContext = context;
		initDependencies();
	}

	public static ContextLetterSendErrorHandler create(Context context) {
		return new ContextLetterSendErrorHandler(context);
	}

	private void initDependencies() {
		sendErrorMapper = ContextSendErrorMapper.create(appContext);
		this.context = appContext;
	}
}
