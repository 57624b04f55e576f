/*
 * Fetches a folder's documents by passing the uid to the REST client's getDocuments and returning
 * its ServiceResult unchanged.
 */
package de.welsarex.epostapp.sync;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.safe.SafeFolderService;

public class RemoteFetcher {
    SafeFolderService restClient;

    public ServiceResult fetch(String folderUid) {
        return restClient.getDocuments(folderUid);
    }
}
