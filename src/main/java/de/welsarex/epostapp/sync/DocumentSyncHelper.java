/*
 * Brings the local documents of one folder in line with a list of documents from the server. Each
 * incoming document is matched by uid and saved when it is new, moved or changed. Its file
 * references are cleared when its SHA-256 differs. Local documents in the folder whose ids were
 * neither saved nor kept are then deleted. The database helper's clearTables call runs first and
 * flush and close run last, after which observers of DocumentCacheProvider.CONTENT_URI are
 * notified.
 */
package de.welsarex.epostapp.sync;

import android.content.Context;

import de.welsarex.epostapp.model.Document;
import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.storage.provider.cache2.DocumentCacheProvider;
import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.storage.repository.FolderRepository;
import de.welsarex.epostapp.tools.DatabaseAccessBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentSyncHelper {

    Context context;
    DocumentRepository fileStore;
    FolderRepository folderStore;
    DatabaseAccessBase transactionHelper;


    public void syncDocuments(List<JsonDocument> jsonDocuments, String folderUid) {
        // clearTables runs before any repository call below; flush and close run only after the
        // loop and removeStale.
        transactionHelper.clearTables();
        long folderId = folderStore.getFolderIdByUid(folderUid);
        // Keyed by document uid; the same map is also passed to saveDocument.
        Map<String, Document> oldDocuments = fileStore.loadDocumentMap();
        List<Long> updatedIds = new ArrayList<>();
        for (JsonDocument jsonDocument : jsonDocuments) {
            if (!org.apache.commons.lang3.StringUtils.equals(jsonDocument.getFolderUid(), folderUid)) {
                // If this is thrown mid-loop, removeStale, flush, close and the change
                // notification are all skipped.
                throw new IllegalArgumentException("Can only update documents in same folder");
            }
            Document oldDocument = oldDocuments.get(jsonDocument.getDocumentUid());
            if (needsUpdate(jsonDocument, oldDocument, folderId)) {
                long updatedId = fileStore.saveDocument(jsonDocument, folderId, oldDocuments);
                updatedIds.add(updatedId);
            } else {
                // oldDocument is non-null here because needsUpdate returns true whenever it is
                // null.
                updatedIds.add(oldDocument.id);
            }
            // Runs after the save, so when the hash changed, the record is updated first and its
            // old file references are then cleared by uid.
            if (isContentChanged(jsonDocument, oldDocument)) {
                fileStore.clearFileRefsByUid(oldDocument.uid);
            }
        }
        removeStale(updatedIds, folderId);
        transactionHelper.flush();
        transactionHelper.close();
        context.getContentResolver().notifyChange(DocumentCacheProvider.CONTENT_URI, null);
    }

    private boolean isContentChanged(JsonDocument jsonDocument, Document oldDocument) {
        if (oldDocument == null) {
            // New file, no update necessary
            return false;
        }
        return !org.apache.commons.lang3.StringUtils.equals(jsonDocument.getSha256(), oldDocument.sha256);
    }

    /**
     * Checks in order: unknown locally, different folder, different created time, different
     * modified time, different SHA-256; the first match returns true. Example: created is 1000 on
     * both sides but modified is 2000 locally and 2500 remotely, so it returns true at the
     * modified check.
     */
    private boolean needsUpdate(JsonDocument jsonDocument, Document oldDocument, long remoteFolderId) {
        if (oldDocument == null) {
            // New file, unknown locally
            return true;
        }
        if (oldDocument.folderId != remoteFolderId) {
            // Moved file
            return true;
        }

        long remoteCreated = jsonDocument.getFilesystem().getCreated();
        if (remoteCreated != oldDocument.created.getTime()) {
            return true;
        }

        long remoteModified = jsonDocument.getFilesystem().getModified();
        if (remoteModified != oldDocument.modified.getTime()) {
            return true;
        }

        return !org.apache.commons.lang3.StringUtils.equals(jsonDocument.getSha256(), oldDocument.sha256);
    }

    /**
     * Deletes the folder's documents whose ids are not in the kept list. Example: the folder holds
     * 1, 2 and 3 and the sync kept 1 and 3, so 2 is deleted. removeAll is called on the returned
     * list, so the repository must return a mutable list.
     */
    private void removeStale(List<Long> jsonDocuments, long folderId) {
        List<Long> oldDocuments = fileStore.listDocumentIdsInFolder(folderId);
        oldDocuments.removeAll(jsonDocuments);
        for (Long i : oldDocuments) {
            fileStore.deleteDocumentById(i);
        }
    }
}
