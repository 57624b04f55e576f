/*
 * Fetches a document from the folder service and stores its content locally. loadDocument reads
 * the local record's file location and IV key, then asks the service by the document uid. It
 * writes the CipherInfo's file through the attachment repository and saves the returned local path
 * on the document record. The package-private fields are filled in by DocumentLoaderImpl.
 */
package de.welsarex.epostapp.sync;

import android.content.Context;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.safe.SafeFolderService;
import de.welsarex.epostapp.shared.model.ExtendedModel;
import de.welsarex.epostapp.storage.cursor.safe.DocumentCursor;
import de.welsarex.epostapp.storage.attachment.AttachmentRepository;
import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.keygeneration.KeyManager;

import java.io.IOException;

public class DocumentLoader {
    Context context;
    SafeFolderService restClient;
    AttachmentRepository documentDao;
    DocumentRepository fileStore;
    KeyManager keyGenerator;

    /**
     * enabled ends up false when no local record matches (response then stays null), when the
     * service call fails, or when storing throws IOException. localPath is set as soon as
     * storeAttachment returns.
     */
    public LoadResult loadDocument(final String documentUid) {
        LoadResult result = new LoadResult();
        DocumentCursor c = fileStore.queryDocumentByUid(documentUid);
        String fileLocalUri = "";
        String ivKey = "";
        if (c.moveToNext()) {
            fileLocalUri = c.getFileLocalUri();
            ivKey = c.getIvKey();
        } else {
            // The cursor is closed on both branches before the network call, so it is not held
            // open across that call.
            CursorUtils.closeQuietly(c);
            result.enabled = false;
            return result;
        }
        CursorUtils.closeQuietly(c);
        ServiceResult response = restClient.getFolder(documentUid);
        result.enabled = response.success;
        result.response = response;
        if (!result.enabled) {
            return result;
        }
        try {
            // Expects a successful response to carry a CipherInfo in data.extra; any other type
            // throws ClassCastException.
            CipherInfo cipherInfo = (CipherInfo) response.data.extra;
            result.localPath = documentDao.storeAttachment(
                    cipherInfo.getFile(),
                    AttachmentRepository.NO_UID,
                    ivKey,
                    fileLocalUri,
                    fileLocalUri,
                    cipherInfo.getIv());
            // Points the document row with this uid at the newly stored local path.
            fileStore.updateUri(documentUid, result.localPath);
        } catch (IOException ex) {
            result.enabled = false;
        }
        return result;
    }

    public static class LoadResult extends ExtendedModel {
        public String localPath;
    }
}
