/*
 * Retrofit interface for listing folders, listing a folder's documents and fetching a download,
 * with each call tagged by an annotation from AnnotationConverterFactory.
 */
package de.welsarex.epostapp.api.internal.folders;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.document.DocumentInfo;
import de.welsarex.epostapp.api.document.FolderList;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FolderService {

    @AnnotationConverterFactory.Authenticated
    @GET(value = "/folders")
    Call<FolderList> fetchFolders();




    /**
     * Unlike the two folder calls, this one is tagged Encrypted rather than Authenticated, and its
     * result is CipherInfo rather than a document type.
     */
    @AnnotationConverterFactory.Encrypted
    @GET(value = "/downloads/{id}")
    Call<CipherInfo> fetchDownload(@Path(value = "id", encoded = true) final String id);




    @AnnotationConverterFactory.Authenticated
    @GET(value = "/folders/{id}/documents")
    Call<DocumentInfo[]> fetchDocuments(@Path(value = "id", encoded = true) final String id);
}
