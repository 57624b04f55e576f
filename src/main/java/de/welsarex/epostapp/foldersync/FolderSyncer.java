/*
 * Mirrors a server folder tree into local storage and drops stored folders that the server no
 * longer reports. syncFolder first clears tables through progress and loads the folder id map,
 * then collectFolderIds saves every folder depth-first and returns the ids it saved. removeMissing
 * then compares those ids with all stored folder ids, and FolderRemover deletes the rest together
 * with their documents. Finally progress is flushed and closed, and observers of the folder
 * content URI are notified. removeMissing must run after collection, because any folder not saved
 * in this pass counts as obsolete. The fields are filled by a subclass such as LocalFolderSyncer.
 */
package de.welsarex.epostapp.foldersync;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;
import de.welsarex.epostapp.storage.provider.cache2.FolderCacheProvider;
import de.welsarex.epostapp.storage.repository.FolderRepository;
import de.welsarex.epostapp.tools.DatabaseAccessBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderSyncer {

    Context context;

    DatabaseAccessBase progress;

    FolderRemover remover;

    FolderRepository store;

    public void syncFolder(JsonSafeSubFolder rootFolder) {
        progress.clearTables();

        // One map instance is passed down the whole recursion, so every saveFolder call receives
        // the same map.
        Map<String, Long> folderIdMap = store.loadFolderIdMap();
        int level = 0;
        // The root is saved with parent id 0 at level 0.
        List<Long> collectedIds = collectFolderIds(
                rootFolder, 0, level, folderIdMap);

        removeMissing(collectedIds);

        progress.flush();
        progress.close();

        // The observer argument is null, so no observer is excluded from the change notification.
        context.getContentResolver().notifyChange(
                FolderCacheProvider.CONTENT_URI, null);
    }

    private List<Long> collectFolderIds(JsonSafeSubFolder rootFolder,
                                        long parentId,
                                        int level, Map<String, Long> folderIdMap) {
        List<Long> collectedIds = new ArrayList<Long>();

        // The parent is saved before its children, so the id returned here becomes their parentId.
        long folderId = store.saveFolder( rootFolder,
                parentId, level, folderIdMap);
        collectedIds.add(folderId);

        for (JsonSafeSubFolder subfolder : rootFolder.getSubfolders()) {
            List<Long> subFolderIds = collectFolderIds(subfolder, folderId,
                    level + 1, folderIdMap);
            // Ids come back in pre-order, with each folder listed before its descendants.
            collectedIds.addAll(subFolderIds);
        }
        return collectedIds;
    }

    // Removes stored folders that are no longer present on the server
    private void removeMissing(List<Long> collectedIds) {
        List<Long> oldFolderIds = store.listFolderIds();
        // Example: stored ids [1, 2, 3] and collected ids [1, 3] leave [2], so only folder 2 is
        // removed.
        oldFolderIds.removeAll(collectedIds);

        for (Long obsoleteId : oldFolderIds) {
            remover.removeFolder(obsoleteId);
        }
    }
}
