package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.mailbox.business.letter.EnvelopeSynchronizer;
import de.welsarex.epostapp.mailbox.model.MailboxEntry;
import de.welsarex.epostapp.rest.mailbox.json.JsonEnvelope;
import de.welsarex.epostapp.rest.mailbox.json.JsonFolder;
import de.welsarex.epostapp.storage.database.cursor.InfoCursor;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderProvider;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderProvider.FolderKind;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderTypeProvider.FolderTypeId;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.tools.CursorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the cached mailbox folders (epost_cache_folder). Server folders carry
 * folder_type_id SERVER; the system folders are found by their kind SYSTEM and internal name
 * (Inbox, Drafts, Sent, Trash). The app's own rows are APPEDITOR (local drafts) and system_root,
 * whose etag is the etag of the folder list.
 */
public class FolderDataService {

    static final String APPEDITOR_UID = "eb3e7bb0-8fda-11e3-baa8-0800200c9a66";
    static final String ROOT_UID = "00000000-0000-0000-0000-000000000000";

    private ContentResolver resolver;
    public Context context;
    LetterStore letterStore;
    EnvelopeSynchronizer envelopeSynchronizer;

    /**
     * Must run after context is set.
     */
    protected void initResolver() {
        this.resolver = context.getContentResolver();
    }

    private InfoCursor queryWhere(String[] projection, String selection, String[] args) {
        Cursor cursor = resolver.query(CacheFolderProvider.CONTENT_URI, projection, selection, args, "sort_index");
        cursor.setNotificationUri(resolver, CacheFolderProvider.CONTENT_URI);
        return new InfoCursor(cursor);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public InfoCursor queryFolder(String[] projection, long folderId) {
        return queryWhere(projection, "_id=?", new String[]{String.valueOf(folderId)});
    }

    public InfoCursor getFolder(long folderId) {
        return queryFolder(null, folderId);
    }

    public InfoCursor getFoldersByType(FolderKind kind) {
        return queryWhere(null, "folder_type_id=? AND info_type LIKE ?", new String[]{serverType(), kind.label});
    }

    public InfoCursor getAllFolderCursor(String[] projection) {
        return queryWhere(projection, "folder_type_id=?", new String[]{serverType()});
    }

    public InfoCursor getUserFolderCursor(String[] projection) {
        return queryWhere(projection, "folder_type_id=? AND info_type LIKE ?", new String[]{serverType(), FolderKind.USER.label});
    }

    private static String serverType() {
        return String.valueOf(FolderTypeId.SERVER.ordinal());
    }

    /**
     * Returns the first value of the column in the rows that match, or null when none matches.
     */
    private String readString(String column, String selection, String[] args) {
        InfoCursor cursor = queryWhere(new String[]{"_id", column}, selection, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(1) : null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    private long readId(String selection, String[] args) {
        InfoCursor cursor = queryWhere(new String[]{"_id"}, selection, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns "" when no folder has this id.
     */
    public String getFolderUid(long folderId) {
        String uid = readString("folder_uid", "_id=?", new String[]{String.valueOf(folderId)});
        return uid != null ? uid : "";
    }

    /**
     * Returns 0 when no folder has this uid.
     */
    public long getFolderId(String folderUid) {
        return readId("folder_uid=?", new String[]{folderUid});
    }

    /**
     * The display name of the folder, or "" when no folder has this uid.
     */
    public String getFolderName(String folderUid) {
        String name = readString("info_name", "folder_uid=?", new String[]{folderUid});
        return name != null ? name : "";
    }

    private static final String SYSTEM_FOLDER = "info_type LIKE 'SYSTEM' AND info_internal_name LIKE ?";

    private long systemFolderId(String internalName) {
        return readId(SYSTEM_FOLDER, new String[]{internalName});
    }

    /**
     * Before the first folder sync the plain system uid is returned.
     */
    private String systemFolderUid(String internalName) {
        String uid = readString("folder_uid", SYSTEM_FOLDER, new String[]{internalName});
        return uid != null ? uid : internalName.toLowerCase();
    }

    public long getInboxId() {
        return systemFolderId("Inbox");
    }

    public String getInboxUid() {
        return systemFolderUid("Inbox");
    }

    public long getDraftsId() {
        return systemFolderId("Drafts");
    }

    public String getDraftsUid() {
        return systemFolderUid("Drafts");
    }

    public long getSentId() {
        return systemFolderId("Sent");
    }

    public String getSentUid() {
        return systemFolderUid("Sent");
    }

    public long getTrashId() {
        return systemFolderId("Trash");
    }

    public String getTrashUid() {
        return systemFolderUid("Trash");
    }

    /**
     * The APPEDITOR folder, which holds drafts that exist only on this device.
     */
    public long getInternalFolderId() {
        return getFolderId(APPEDITOR_UID);
    }

    /**
     * Returns "" when the folder is unknown or has no etag yet.
     */
    public String getEtag(String folderUid) {
        String etag = readString("etag", "folder_uid=?", new String[]{folderUid});
        return etag != null ? etag : "";
    }

    /**
     * The etag of the last folder list, kept on the system_root row.
     */
    public String getInternalEtag() {
        return getEtag(ROOT_UID);
    }

    private void setEtag(String folderUid, String etag) {
        ContentValues values = new ContentValues();
        values.put("etag", etag != null ? etag : "");
        resolver.update(CacheFolderProvider.CONTENT_URI, values, "folder_uid=?", new String[]{folderUid});
    }

    public void updateUnreadCount(long folderId, int count) {
        ContentValues values = new ContentValues();
        values.put("status_unread_count", count);
        resolver.update(CacheFolderProvider.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(folderId)});
        resolver.notifyChange(CacheFolderProvider.CONTENT_URI, null);
    }

    /**
     * Stores the server's folder list: each folder (sub-folders included) is inserted or updated
     * in list order, server folders missing from the list are deleted with their letters, and the
     * list's etag is kept.
     */
    public void updateFolders(JsonFolder[] entries, String etag) {
        Set<String> uids = new HashSet<>();
        saveFolders(entries, uids, 1);

        List<Long> removed = new ArrayList<>();
        InfoCursor stored = getAllFolderCursor(new String[]{"_id", "folder_uid"});
        while (stored.moveToNext()) {
            if (!uids.contains(stored.getFolderUid())) {
                removed.add(stored.getRowId());
            }
        }
        CursorUtils.closeQuietly(stored);
        for (long folderId : removed) {
            letterStore.deleteInFolder(folderId);
            resolver.delete(CacheFolderProvider.CONTENT_URI, "_id=?", new String[]{String.valueOf(folderId)});
        }

        setEtag(ROOT_UID, etag);
        resolver.notifyChange(CacheFolderProvider.CONTENT_URI, null);
    }

    private int saveFolders(JsonFolder[] entries, Set<String> uids, int sortIndex) {
        for (JsonFolder folder : entries) {
            String uid = folder.getUid();
            uids.add(uid);
            ContentValues values = new ContentValues();
            values.put("info_name", folder.getFolderInfo().getName());
            values.put("info_type", folder.getFolderInfo().getType());
            values.put("info_internal_name", folder.getFolderInfo().getName());
            values.put("sort_index", sortIndex++);
            values.put("folder_type_id", FolderTypeId.SERVER.ordinal());
            if (getFolderId(uid) > 0) {
                resolver.update(CacheFolderProvider.CONTENT_URI, values, "folder_uid=?", new String[]{uid});
            } else {
                values.put("folder_uid", uid);
                resolver.insert(CacheFolderProvider.CONTENT_URI, values);
            }
            sortIndex = saveFolders(folder.getEntries(), uids, sortIndex);
        }
        return sortIndex;
    }

    /**
     * Brings the cached letters of one folder in line with the server's envelope list and keeps
     * the folder's etag. An empty list clears the folder's server letters.
     */
    public void syncEnvelopes(JsonFolder folder, String folderUid, String etag) {
        long folderId = getFolderId(folderUid);
        if (folderId <= 0) {
            return;
        }
        JsonEnvelope[] envelopes = folder.getEnvelopes();
        if (envelopes.length == 0) {
            letterStore.deleteInFolder(folderId);
        } else {
            Map<String, MailboxEntry> entries = letterStore.mapByFolder(folderId);
            envelopeSynchronizer.synchronize(envelopes, folderId, entries);
            letterStore.removeMissing(envelopes, entries);
        }
        setEtag(folderUid, etag);
        resolver.notifyChange(LetterCacheProvider.LIST_VIEW_URI, null);
    }
}
