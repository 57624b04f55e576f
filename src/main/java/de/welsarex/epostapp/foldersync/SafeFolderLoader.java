/*
 * Loads the server's folder tree and returns it as a flat list. loadFolders asks the folder
 * service for the root folder and copies the success flag into enabled, keeping the raw response
 * as well. On success it casts the response's extra data to the folder tree, stores the tree
 * locally through the syncer, and then flattens it with toFolderList and addFolders. When the call
 * fails, nothing is synced and folders stays null. The folderApi and syncer fields must be set,
 * for example by LocalFolderLoader, before loadFolders is called.
 */
package de.welsarex.epostapp.foldersync;

import android.content.Context;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.safe.SafeFolderService;
import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;
import de.welsarex.epostapp.model.FileInfo;
import de.welsarex.epostapp.shared.model.ExtendedModel;

import java.util.ArrayList;
import java.util.List;

public class SafeFolderLoader {

    protected Context context;

    /**
     * Holds the call outcome in the inherited enabled and response fields, plus the flattened
     * folder list when the call succeeded.
     */
    public static class FolderLoadResult extends ExtendedModel {
        public List<FileInfo> folders;
    }

    SafeFolderService folderApi;

    FolderSyncer syncer;

    public FolderLoadResult loadFolders() {
        FolderLoadResult result = new FolderLoadResult();
        ServiceResult response = folderApi.getRootFolder();

        result.enabled = response.success;
        result.response = response;

        if (result.enabled) {
            // This cast relies on the service placing a JsonSafeSubFolder in data.extra whenever
            // success is true.
            JsonSafeSubFolder rootFolder = (JsonSafeSubFolder) response.data.extra;
            // The tree is written to local storage before it is flattened for the caller.
            syncer.syncFolder(rootFolder);
            result.folders = toFolderList(rootFolder);
        }

        return result;
    }

    private List<FileInfo> toFolderList(JsonSafeSubFolder rootFolder) {
        ArrayList<FileInfo> folderList = new ArrayList<FileInfo>();
        // The root itself is left out of the list, so its direct children get level 0.
        addFolders(rootFolder.getSubfolders(), folderList, 0);
        return folderList;
    }

    // Flattens the folder tree depth-first, recording each folder's nesting level
    private void addFolders(ArrayList<JsonSafeSubFolder> folders, List<FileInfo> folderList, int level) {

        for (JsonSafeSubFolder safeSubFolder : folders) {
            folderList.add(new FileInfo(
                    safeSubFolder.getFolderId(),
                    safeSubFolder.getParentFolderId(),
                    safeSubFolder.getFolderName(),
                    level));

            // Example: root children A and C, with B inside A, give [A level 0, B level 1, C level
            // 0].
            addFolders(safeSubFolder.getSubfolders(), folderList, level + 1);
        }
    }
}
