/*
 * Syncs one folder by fetching its documents through RemoteFetcher and, on success, passing them
 * to DocumentSyncHelper. Success and failure both return a SyncResult wrapping the service
 * response. On failure the helper is not called, and the error code is mapped to an ErrorType.
 */
package de.welsarex.epostapp.sync;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.safe.json.JsonDocumentsResponse;
import de.welsarex.epostapp.shared.model.ExtendedModel;

public class DocumentsSyncer {
    RemoteFetcher fetcher;
    DocumentSyncHelper syncHelper;

    public SyncResult sync(String folderUid) {
        ServiceResult response = fetcher.fetch(folderUid);
        SyncResult syncResult;
        if (!response.success) {
            syncResult = this.buildErrorResult(response);
        } else {
            // A successful response must carry a JsonDocumentsResponse in data.extra; any other
            // type throws ClassCastException.
            JsonDocumentsResponse documents = (JsonDocumentsResponse) response.data.extra;
            syncHelper.syncDocuments(documents, folderUid);
            syncResult = this.buildResult(response);
        }
        return syncResult;
    }

    private SyncResult buildErrorResult(ServiceResult response) {
        return new SyncResult(response);
    }

    private SyncResult buildResult(ServiceResult response) {
        return new SyncResult(response);
    }

    public static class SyncResult extends ExtendedModel {

        ErrorType errorType;
        public ServiceResult response2;

        SyncResult(ServiceResult response) {
            super();
            this.enabled = response.success;
            this.response2 = response;

            // Example: a failed response with code 401 maps to UNAUTHORIZED, 404 to NOT_FOUND and
            // 500 to UNKNOWN. A successful response, or a code of 0 or below, also yields UNKNOWN.
            if (!this.enabled && response.error.code.intValue() > 0) {
                switch (response.error.code.intValue()) {
                    case 401:
                        errorType = ErrorType.UNAUTHORIZED;
                        break;
                    case 404:
                        errorType = ErrorType.NOT_FOUND;
                        break;
                    default:
                        errorType = ErrorType.UNKNOWN;
                        break;
                }
            } else {
                errorType = ErrorType.UNKNOWN;
            }
        }

        enum ErrorType {
            UNKNOWN,
            UNAUTHORIZED,
            NOT_FOUND
        }
    }
}
