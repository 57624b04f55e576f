/*
 * Fetches the service document from the mailbox service, unless the session cache says no refresh
 * is needed, and hands it to the document mapper. loadServiceDocument is synchronized, so calls on
 * one instance never fetch and store at the same time. Storing the document does not update
 * sessionCache here. Fields are filled by ContextServiceDocumentLoader.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.SessionCache;
import de.welsarex.epostapp.rest.mailbox.json.JsonServiceDocument;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.ServiceDocumentMapper;

@Deprecated
public class ServiceDocumentLoader {

	Context context;

	protected MailboxService mailboxRestClient;

	protected ServiceDocumentMapper documentMapper;

	protected SessionCache sessionCache;

    public synchronized ServiceDocumentLoadResult loadServiceDocument(
            boolean forceLoad) {

        // The fresh path reports enabled true but leaves response unset, so callers cannot tell a
        // skipped fetch from a fetch by the response alone.
        if (isFresh(forceLoad)) {
			ServiceDocumentLoadResult result = new ServiceDocumentLoadResult();
			result.enabled = true;
			return result;
		}

        ServiceDocumentLoadResult result = new ServiceDocumentLoadResult();
		ServiceResult serviceResult = mailboxRestClient.fetchServiceDocument();
		boolean success = serviceResult.success;
		// Only a successful fetch reaches the mapper. A failure leaves the previously mapped data
		// untouched and returns enabled false along with the failed response.
		if (success) {
			storeServiceDocument(serviceResult);
		}
		result.enabled = success;
		result.response = serviceResult;
		return result;
	}

	/**
	 * With forceLoad true this is always false, so the document is fetched. With forceLoad false
	 * and needsRefresh false it is true, and the fetch is skipped.
	 */
	private boolean isFresh(boolean forceLoad) {
        return !forceLoad && !sessionCache.needsRefresh();
	}

	private void storeServiceDocument(ServiceResult serviceResult) {
		// Expects data.extra to be a JsonServiceDocument; any other type throws
		// ClassCastException.
		JsonServiceDocument serviceDocument = (JsonServiceDocument) serviceResult.data.extra;
		documentMapper.updateFromDocument(serviceDocument);
	}


	/**
	 * Result type whose enabled flag means a document is available, either skipped as fresh or
	 * fetched successfully.
	 */
	public static class ServiceDocumentLoadResult extends BaseModel {
		public ServiceResult response;
	}

}
