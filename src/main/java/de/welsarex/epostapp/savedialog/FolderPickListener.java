package de.welsarex.epostapp.savedialog;

import de.welsarex.epostapp.model.Document;

/**
 * A callback for receiving requests for picking a document.
 */
public interface FolderPickListener {

    /**
     * A callback informing about the file picked.
     */
    void onFilePicked(Document chosenDocument);
}
