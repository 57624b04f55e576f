/*
 * Builds a SendErrorMapper from a Context. It takes the crash reporter singleton for that Context
 * and keeps the Context to resolve message strings.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class ContextSendErrorMapper extends SendErrorMapper {

	private Context appContext;

	private ContextSendErrorMapper(Context context) {
		appContext = context;
		initDependencies();
	}

	public static ContextSendErrorMapper create(Context context) {
		return new ContextSendErrorMapper(context);
	}

	private void initDependencies() {
		crashReporter = AppCrashReporter.getInstance(appContext);
		this.context = appContext;
	}
}
