/*
 * Turns the outcome of a postage request into coordinator calls. Postage data is handed on, and
 * errors get a user message before they are reported.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.rest.mailbox.json.JsonPostageInfo;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.logging.LogMessage;

public class LetterSendErrorHandler {

	SendErrorMapper sendErrorMapper;

	private LetterSendCoordinator coordinator;

	Context context;

	public void setCoordinator(LetterSendCoordinator coordinator) {
		this.coordinator = coordinator;
	}

	public void onPostageInfoReceived(Object requestData, String nullableMsg, boolean silent) {
		// A null result is ignored, so the coordinator is not called at all.
		if (requestData != null) {
			JsonPostageInfo postageInfo = (JsonPostageInfo) requestData;
			this.coordinator.postageInfoReceived(postageInfo);
		}
	}

	public void onSendError(Object requestData, Integer statusCode, String statusText, String error, String bodyText) {
		// Parses the body into a JsonResponse; its error value feeds the mapper as the reason.
		JsonResponse response = ResponseData.parseJsonResponse(requestData, bodyText);
		String message = sendErrorMapper.findEntryMessage(statusCode, statusText, response.getError());
		// An empty string from the mapper means that no table entry matched the status and code.
		if (message.isEmpty()) {
			// Unknown error: report it and fall back to a generic message with the status code
			AppCrashReporter.getInstance(context).trackEvent(
					new LogMessage().append(" - " + statusCode.toString() + " - " + statusText + " - " + error + " "
							+ bodyText));
			// For example, status 418 gives the generic folder error text followed by "(418)".
			message = context.getString(R.string.textview_foldercontent_errormessage) + "(" + statusCode + ")";
		}
		coordinator.reportError(statusCode, statusText, message, response);
	}
}
