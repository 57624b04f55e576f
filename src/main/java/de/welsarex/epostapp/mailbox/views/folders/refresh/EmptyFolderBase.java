/*
 * Starts a folder list load only when the stored drafts folder id is 0; any other id leaves
 * everything as it is.
 */
package de.welsarex.epostapp.mailbox.views.folders.refresh;

import de.welsarex.epostapp.mailbox.business.folder.FolderListLoader;
import de.welsarex.epostapp.storage.data.FolderDataService;

public class EmptyFolderBase {

    FolderDataService storage;
    FolderListLoader folderHandler;

    public void handleEmptyFolder() {
        if (storage.getDraftsId() == 0) {
            folderHandler.load();
        }
    }
}
