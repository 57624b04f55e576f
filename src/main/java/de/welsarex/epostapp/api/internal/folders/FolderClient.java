/*
 * Thin synchronous wrapper over FolderService: each method builds the matching Retrofit call and
 * executes it on the caller's thread. It returns the raw Response, so callers must check the
 * status and body themselves.
 */
package de.welsarex.epostapp.api.internal.folders;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.document.DocumentInfo;
import de.welsarex.epostapp.api.document.FolderList;

import java.io.IOException;

import retrofit2.Response;

public class FolderClient {
    private final FolderService service;


    public FolderClient(final FolderService service) {
        this.service = service;
    }




    public Response<FolderList> getFolders() throws IOException {
        return service.fetchFolders().execute();
    }




    /**
     * The id goes into the download path unescaped, because FolderService declares it encoded.
     */
    public Response<CipherInfo> getDownload(String id) throws IOException {
        return this.service.fetchDownload(id).execute();
    }




    public Response<DocumentInfo[]> getDocuments(String folderId) throws IOException {
        return this.service.fetchDocuments(folderId).execute();
    }
}
