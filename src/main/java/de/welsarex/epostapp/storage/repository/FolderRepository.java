/*
 * Mirrors server folder records into rows of FolderCacheProvider holding uid, name, parent uid, a
 * parent id value and a nested-set level. saveFolder inserts or updates one row per folder uid. It
 * resolves the local _id from a caller map, usually built by loadFolderIdMap, or by querying with
 * getFolderIdByUid. Lookups by uid take the first row in case-insensitive name order and return 0
 * or null when nothing matches. initFolderResolver must run before any other method.
 */
package de.welsarex.epostapp.storage.repository;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.model.FileInfo;
import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;
import de.welsarex.epostapp.storage.cursor.safe.FolderCursor;
import de.welsarex.epostapp.storage.provider.cache2.FolderCacheProvider;
import de.welsarex.epostapp.tools.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderRepository {
    Context context;
    AppPreferences storageHelper;
    private ContentResolver resolver;

    protected void initFolderResolver() {
        resolver = context.getContentResolver();
    }

    /**
     * Returns the folder's local _id, newly generated on insert and unchanged on update;
     * nestedSetRightId is stored in the parent_folder_id column.
     */
    public long saveFolder(JsonSafeSubFolder jsonSubFolder, long nestedSetRightId, int nestedSetLevel,
                           Map<String, Long> cache) {
        ContentValues values = buildFolderValues(jsonSubFolder, nestedSetRightId, nestedSetLevel);
        long id = resolveFolderId(jsonSubFolder.getFolderId(), cache);
        // 0 means the folder is not stored yet
        if (id == 0L) {
            Uri first = resolver.insert(FolderCacheProvider.CONTENT_URI, values);
            id = ContentUris.parseId(first);
        } else {

            resolver.update(FolderCacheProvider.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
        }

        return id;
    }

    /**
     * With a map, only the map decides: {"x" → 4} gives 4 for "x" and 0 for any uid not in it,
     * even one already stored. A null map falls back to getFolderIdByUid, which also yields 0 when
     * nothing is found.
     */
    private long resolveFolderId(String folderUid, Map<String, Long> cache) {
        long result;
        if (cache != null) {
            if (cache.containsKey(folderUid)) {
                result = cache.get(folderUid);
            } else {
                result = 0L;
            }
        } else {
            result = getFolderIdByUid(folderUid);
        }

        return result;
    }

    /**
     * Returns the info_name of the first row with this uid, or null when the cursor is null or
     * empty; the cursor is closed on both paths.
     */
    public String getFolderName(String folderUid) {
        Cursor cursor = resolver.query(FolderCacheProvider.CONTENT_URI,
                new String[]{"info_name"}, "folder_uid=?", new String[]{folderUid},
                "info_name COLLATE NOCASE");

        String result;
        try {
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getString(0);
                return result;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }

    public List<Long> listFolderIds() {
        List<Long> result = new ArrayList<>();
        Cursor cursor = resolver.query(FolderCacheProvider.CONTENT_URI, new String[]{"_id"}, null, null, null);

        try {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                result.add(id);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Maps folder_uid to _id for every stored folder; a duplicate uid keeps the last row read.
     * saveFolder uses this map to skip a query per folder.
     */
    public HashMap<String, Long> loadFolderIdMap() {
        HashMap<String, Long> map = new HashMap<>();
        Cursor cursor = resolver.query(FolderCacheProvider.CONTENT_URI, new String[]{"_id",
                "folder_uid"}, null, null, null);

        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(1), cursor.getLong(0));
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return map;
    }

    /**
     * The caller owns the returned cursor and must close it; rows are sorted by name, ignoring
     * case.
     */
    private FolderCursor queryFoldersCursor() {
        String[] projection = new String[]{"_id", "parent_folder_id",
                "folder_uid", "parent_folder_uid",
                "info_name", "nested_set_level"};

        Cursor cursor = resolver.query(FolderCacheProvider.CONTENT_URI, projection, null, null,
                "info_name COLLATE NOCASE");

        return new FolderCursor(cursor);
    }

    /**
     * The cursor is registered for change notifications on the folder uri before it is read and
     * closed in the finally block.
     */
    public long getFolderIdByUid(String folderUid) {
        String[] projection = new String[]{"_id"};
        Cursor cursor = resolver.query(FolderCacheProvider.CONTENT_URI, projection, "folder_uid=?",
                new String[]{folderUid}, "info_name COLLATE NOCASE");

        if (cursor != null) {
            cursor.setNotificationUri(resolver, FolderCacheProvider.CONTENT_URI);
        }

        try {
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return 0L;
    }

    /**
     * Returns the stored parent uid of the first matching folder, or null when there is no such
     * row.
     */
    public String getParentFolderUid(String folderUid) {
        Cursor cursor = resolver.query(FolderCacheProvider.CONTENT_URI,
                new String[]{"parent_folder_uid"}, "folder_uid=?", new String[]{folderUid},
                "info_name COLLATE NOCASE");

        if (cursor != null) {
            cursor.setNotificationUri(resolver, FolderCacheProvider.CONTENT_URI);
        }

        try {
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }

    /**
     * Removes only the folder row; document rows that name this folder are not touched here.
     */
    public void deleteFolderById(long id) {
        resolver.delete(FolderCacheProvider.CONTENT_URI, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The folder uid, name and parent uid come from the server object, while the parent id and
     * level are supplied by the caller.
     */
    private ContentValues buildFolderValues(JsonSafeSubFolder jsonSubFolder, long nestedSetRightId,
                                            int nestedSetLevel) {
        ContentValues values = new ContentValues();
        values.put("folder_uid", jsonSubFolder.getFolderId());
        values.put("info_name", jsonSubFolder.getFolderName());
        values.put("parent_folder_uid", jsonSubFolder.getParentFolderId());

        values.put("parent_folder_id", nestedSetRightId);
        values.put("nested_set_level", nestedSetLevel);

        return values;
    }

    /**
     * Each FileInfo gets the folder's uid, name and path from the cursor, plus 0 as its last
     * argument; the cursor is closed once all rows are read.
     */
    public List<FileInfo> listFolders() {
        List<FileInfo> result = new ArrayList<>();
        FolderCursor folderCursor = this.queryFoldersCursor();

        while (folderCursor.moveToNext()) {
            FileInfo folder = new FileInfo(folderCursor.getUid(), folderCursor.getName(), folderCursor.getPath(),
                    0);
            result.add(folder);
        }

        CursorUtils.closeQuietly(folderCursor);
        return result;
    }
}
