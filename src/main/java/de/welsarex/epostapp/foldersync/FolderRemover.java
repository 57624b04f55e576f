/*
 * Deletes one stored folder by its id, then deletes each document id that the document repository
 * lists for that same folder id.
 */
package de.welsarex.epostapp.foldersync;

import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.storage.repository.FolderRepository;

public class FolderRemover {

    FolderRepository cache;

    DocumentRepository folderStore;

    public void removeFolder(long folderId) {
        cache.deleteFolderById(folderId);

        // Delete the documents that belonged to the removed folder
        for (Long id : folderStore.listDocumentIdsInFolder(
                folderId)) {
            folderStore.deleteDocumentById(id);
        }
    }
}
