package de.welsarex.epostapp.api.internal.folders;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.document.DocumentInfo;
import de.welsarex.epostapp.api.document.FolderList;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory;

import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b_2;

public interface FolderService {

    @AnnotationConverterFactory.Authenticated
    @f(a = "/folders")
    b_2<FolderList> fetchFolders();




    /**
     * Marked Encrypted, not Authenticated like the folder calls. The converter entries wired in
     * DaggerEPostAppComponent are keyed by annotation class.
     */
    @AnnotationConverterFactory.Encrypted
    @f(a = "/downloads/{id}")
    b_2<CipherInfo> fetchDownload(@s(a = "id", b = true) final String id);




    @AnnotationConverterFactory.Authenticated
    @f(a = "/folders/{id}/documents")
    b_2<DocumentInfo[]> fetchDocuments(@s(a = "id", b = true) final String id);
}
