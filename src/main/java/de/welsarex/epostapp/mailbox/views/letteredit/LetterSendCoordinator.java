/*
 * Fetches postage information for a letter and asks the user to confirm payment in a dialog. start
 * stores the URL, headers and letter id, then calls the REST caller synchronously. A success goes
 * through the error handler back to postageInfoReceived; a failure goes through the handler's
 * onSendError to reportError and then the presenter. attach must run before start, because result
 * handling uses both the fragment and the presenter.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.mailbox.business.caller.MailboxRestCaller;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.ServiceData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.json.JsonHeader;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.rest.mailbox.json.JsonPostageInfo;

import java.util.HashMap;
import java.util.Map;

public class LetterSendCoordinator {

	MailboxRestCaller mailboxRestCaller;

	LetterSendErrorHandler errorHandler;

	private LetterEditBaseFragment fragment;

	private LetterEditPresenter2 presenter;

	private JsonPostageInfo postageInfo;

	private boolean pendingPayment;

	private long letterId;
	private String url;
	private JsonHeader[] headers;

	void startPostageCheck() {
		errorHandler.setCoordinator(this);
	}

	public void attach(LetterEditBaseFragment fragment, LetterEditPresenter2 editPresenter) {
		this.fragment = fragment;
		this.presenter = editPresenter;
	}

	public void start(String url, JsonHeader[] headers, long letterId) {
		this.url = url;
		this.headers = headers;
		this.letterId = letterId;

		fetchPostageInfo();
	}

	private void onPostageInfo(JsonPostageInfo postageInfo) {
		this.postageInfo = postageInfo;
		// Without an attached fragment the dialog is shown later from onResumed()
		if (fragment.isAttached()) {
			requestPayment();
		} else {
			pendingPayment = true;
		}
	}

	public void onResumed() {
		// The flag is cleared before the dialog is shown, so one pending result opens the dialog
		// only once even if onResumed runs again.
		if (pendingPayment) {
			pendingPayment = false;
			requestPayment();
		}
	}

	private void requestPayment() {
		fragment.requestPermissions();

		// The dialog shows the gross amount of the total price in its currency.
		double costs = postageInfo.getTotalPrice().getGrossAmount();
		String currency = postageInfo.getTotalPrice().getCurrency();
		fragment.showPostageInfoDialog(letterId, costs, currency, new PostageInfoDialogCallbacks(presenter, letterId));
	}

	/**
	 * Called by the error handler with the mapped message; forwards it to the presenter.
	 */
	public void reportError(Integer statusCode, String statusText, String message, JsonResponse response) {
		presenter.onError(statusCode.intValue(), statusText, message, response);
	}

	public void postageInfoReceived(JsonPostageInfo postageInfo) {
		onPostageInfo(postageInfo);
	}

	private void fetchPostageInfo() {
		Map<String, String> headersMap = new HashMap<String, String>();
		for (JsonHeader header : headers) {
			headersMap.put(header.getName(), header.getValue());
		}
		ServiceResult serviceResult = mailboxRestCaller.sendWithHeaders(url, headers).response;
		// Both branches call back into this coordinator through errorHandler, which
		// startPostageCheck links to it.
		if (serviceResult.success) {
			ServiceData data = serviceResult.data;
			errorHandler.onPostageInfoReceived(data.extra, data.message, data.flag);
		} else {
			ResponseData errorData = serviceResult.error;
			errorHandler.onSendError(null, errorData.code, errorData.text, errorData.error, errorData.body);
		}
	}
}
