/*
 * Holds the navigation state behind the document picker dialog, built from stored folders and
 * documents. loadFolderContent must be called first: it keeps only documents with an allowed
 * extension, selects the folder whose name field is null as the root, and builds the first entry
 * list. The current folder, the folder list, the filtered files and the last built items are
 * shared state. openEntry and goUp move the current folder and rebuild items, and they reload
 * files from the document repository after a metadata sync. In this code a folder's name field
 * holds its parent's uid and its path field holds its display label.
 */
package de.welsarex.epostapp.savedialog;

import de.welsarex.epostapp.common.ui.dialog.base.files.FileEntry;
import de.welsarex.epostapp.model.Document;
import de.welsarex.epostapp.model.FileInfo;
import de.welsarex.epostapp.sync.DocumentsSyncer;
import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.storage.repository.FolderRepository;
import de.welsarex.epostapp.tools.Toaster;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudDocumentBrowser {

    /**
     * A file qualifies when its name ends with one of these suffixes, compared case-insensitively.
     */
    private final String[] allowedExtensions = { "png", "pdf",
            "jpg", "jpeg" };

    DocumentRepository folderStore;

    FolderRepository cache;

    DocumentsSyncer folderBrowser;

    Toaster toaster;

    private FileInfo currentFolder;

    private List<Document> files;


    private List<FileInfo> folders;

    /**
     * Holds the list that was built last. Positions passed to openEntry index into it, so it must
     * match what the adapter shows.
     */
    private List<FileEntry> items = new ArrayList<FileEntry>();

    void loadFolderContent(List<FileInfo> folders,
                           List<Document> files) {
        filterFiles(files);

        // This local shadows the field until setFolderState stores it.
        FileInfo currentFolder = findRootFolder(folders);

        setFolderState(folders, currentFolder);
        // Passing false keeps the documents that were handed in, so no repository reload or sync
        // happens for the first view.
        buildEntries(this.currentFolder, false);
    }


    private void filterFiles(List<Document> files) {
        this.files = filterSupported(files);
    }
    private void setFolderState(List<FileInfo> folders,
                                FileInfo currentFolder) {
        this.folders = folders;
        this.currentFolder = currentFolder;
    }

    String getCurrentPath() {
        String currentPath = buildPath(currentFolderId());
        // The root resolves to an empty path, which is shown as "/".
        return currentPath.isEmpty() ? "/" : currentPath;
    }

    /**
     * The argument is the folder whose own name gets appended. Example: C inside B inside root R
     * gives buildPath(B) + "/C", which becomes "" + "/B" + "/C" = "/B/C". Recursion stops at the
     * folder whose parent uid is null.
     */
    private String buildPath(String parentFolderId) {
        String grandParentId = cache.getParentFolderUid(parentFolderId);
        if (grandParentId == null) {
            return "";
        }

        return buildPath(grandParentId)
                + "/" + cache.getFolderName(parentFolderId);
    }

    List<FileEntry> openEntry(int entryNo) {
        String path = items.get(entryNo).getPath();
        // An entry whose label equals the current path is treated as the way back to the parent,
        // found through the current folder's name field.
        if (path.equals(getCurrentPath())) {
            String parentFolderId = currentFolder.name;
            currentFolder = findFolderByUid(parentFolderId);
        } else {
            currentFolder = findFolderByPath(path);
        }

        if (currentFolder == null) {
            // With no match, currentFolder is left null, and the next currentFolderId call resets
            // it to the root.
            return null;
        }

        return buildEntries(currentFolder, true);
    }

    List<FileEntry> goUp() {
        String parentFolderId = currentFolder.name;

        // At the root the name field is null, so nothing changes and the existing items are
        // returned.
        if (parentFolderId != null) {
            currentFolder = findFolderByUid(parentFolderId);
            return buildEntries(currentFolder, true);
        }

        return items;
    }

    public List<FileEntry> getEntries() {
        return items;
    }


    private List<FileEntry> buildEntries(FileInfo currentFolder, boolean forceRefresh) {
        // Only navigation passes true, which replaces files with this folder's documents before
        // the list is built.
        if (forceRefresh) { loadFolderFiles(currentFolder.uid); }

        List<FileEntry> entries = new ArrayList<FileEntry>();
        List<FileInfo> subFolders = listChildFolders(currentFolder.uid);
        // Folders are listed before files. Their entries are labelled by path, and file entries by
        // name.
        if (files == null) { files = new ArrayList<Document>(); }

        // Entry type 1 marks a folder, type 2 a file
        for (FileInfo folder : subFolders) {
            entries.add(new FileEntry(folder.path, 1));
        }

        for (Document file : files) {
            entries.add(new FileEntry(file.name, 2));
        }
        items = entries;
        return entries;
    }

    /**
     * The root is the first folder whose name field is null. If there is no such folder, an
     * IllegalArgumentException is thrown.
     */
    private FileInfo findRootFolder(List<FileInfo> folders) {
        for (FileInfo folder : folders) {
            if (folder.name == null) { return folder; }
        }

        throw new IllegalArgumentException("There is not root folder.");
    }

    private List<FileInfo> listChildFolders(String parentFolderId) {
        List<FileInfo> subFolders = new ArrayList<FileInfo>();

        for (FileInfo folder : folders) {
            if (StringUtils.equals(folder.name, parentFolderId)) {
                subFolders.add(folder);
            }
        }

        return subFolders;
    }

    private FileInfo findFolderByUid(String uid) {
        for (FileInfo folder : folders) {
            if (StringUtils.equals(folder.uid, uid)) {
                return folder;
            }
        }
        return null;
    }

    private FileInfo findFolderByPath(String path) {
        for (FileInfo folder : folders) {
            // Both the label and the parent must match, so folders with the same label in other
            // parents are not selected.
            if (StringUtils.equals(folder.path, path)
                    && (StringUtils.equals(folder.name, currentFolderId()))) {
                return folder;
            }
        }
        return null;
    }

    private String currentFolderId() {
        // Falls back to the root whenever no folder is current.
        if (currentFolder == null) { currentFolder = findRootFolder(folders); }
        return currentFolder.uid;
    }
    private List<Document> filterSupported(List<Document> files) {
        List<Document> supportedFiles = new ArrayList<Document>();
        
        for (Document file : files) {
            for (String extension : allowedExtensions) {

                if (StringUtils.endsWithIgnoreCase(file.name, extension)) {
                    supportedFiles.add(file);
                    break;
                }
            }
        }
        return supportedFiles;
    }

    private void loadFolderFiles(String parentFolderUid) {
        // The list is emptied first, so if a later step throws, no files from the previous folder
        // remain.
        files.clear();
        long folderId = cache.getFolderIdByUid(parentFolderUid);
        // The metadata sync runs before the documents are read, so a successful sync is reflected
        // in the query below.
        verifyMetadata(parentFolderUid);
        List<Document> files = folderStore.listDocumentsInFolder(
                folderId);
        filterFiles(files);
    }

    private void verifyMetadata(String folderUid) {
        // A failed sync only shows a toast, and loading continues with whatever is already stored.
        if (!folderBrowser.sync(folderUid).enabled) {
            toaster.showResource(de.welsarex.epostapp.R
                    .string.string_toast_fragment_letter_edit_dialog_feature_pick_cloud_document_download_metadata_failure_message);
        }
    }


    Document findFileByName(String filename) {

        // Matches exactly, case included, against the filtered files of the current folder.
        // Returns null when nothing matches.
        for (Document file : this.files) {
            if (file.name.equals(filename)) {
                return file;
            }
        }

        return null;
    }
}
