/*
 * Keeps the local document table behind DocumentCacheProvider in step with server document data
 * and removes cached files that rows point to. saveDocument inserts or updates one row per
 * document uid. It finds the existing row id either from a caller-supplied map, usually built by
 * loadDocumentMap, or by querying the provider. The clear and delete paths first read a row's uri
 * and thumbnail_uri and pass each non-null value to the attachment repository, and only then null
 * or delete the row, because the lookups read the very columns that step erases. initResolver must
 * run before any other method.
 */
package de.welsarex.epostapp.storage.repository;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.model.Document;
import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.storage.cursor.safe.DocumentCursor;
import de.welsarex.epostapp.storage.attachment.AttachmentRepository;
import de.welsarex.epostapp.storage.provider.cache2.DocumentCacheProvider;
import de.welsarex.epostapp.tools.CursorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentRepository {
    /**
     * Source of the content resolver; it has to be assigned before initResolver reads it.
     */
    Context context;
    AppPreferences storageHelper;
    FolderRepository folderRepository;
    /**
     * Receives every non-null file and thumbnail uri read from a row just before that row is
     * cleared or deleted.
     */
    AttachmentRepository fileCache;
    /**
     * Set only by initResolver; every query, insert, update and delete below goes through it.
     */
    private ContentResolver resolver;

    protected void initResolver() {
        resolver = context.getContentResolver();
    }

    /**
     * Both file lookups read this row, so they must run before the delete; once the row is gone
     * they would find nothing and the cached files would stay on disk.
     */
    public void deleteDocumentById(long documentId) {
        deleteFileById(documentId);
        deleteThumbnailById(documentId);
        resolver.delete(DocumentCacheProvider.CONTENT_URI, "_id=?", new String[]{String.valueOf(documentId)});
    }

    /**
     * Keeps the row but drops its file references, resetting thumbnail_loading so the row no
     * longer reads as loading; clearAllFileRefs calls this once per row that has a uri.
     */
    private void clearFileRefsById(long documentId) {
        deleteFileById(documentId);
        deleteThumbnailById(documentId);
        ContentValues values = new ContentValues();
        values.put("uri", (String) null);
        values.put("thumbnail_loading", false);
        values.put("thumbnail_uri", (String) null);
        resolver.update(DocumentCacheProvider.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(documentId)});
    }

    /**
     * The update matches every row with this uid, while the two file lookups take only the first
     * matching row in case-insensitive name order.
     */
    public void clearFileRefsByUid(String documentId) {
        deleteFileByUid(documentId);
        deleteThumbnailByUid(documentId);
        ContentValues values = new ContentValues();
        values.put("uri", (String) null);
        values.put("thumbnail_loading", false);
        values.put("thumbnail_uri", (String) null);
        resolver.update(DocumentCacheProvider.CONTENT_URI, values, "document_uid=?", new String[]{String.valueOf(documentId)});
    }

    private void deleteFileById(long documentId) {
        String uri = queryUriById(documentId);
        if (uri != null) {
            fileCache.deleteAttachment(uri);
        }
    }

    private void deleteThumbnailByUid(String documentId) {
        String uri = queryThumbnailUriByUid(documentId);
        if (uri != null) {
            fileCache.deleteAttachment(uri);
        }
    }

    private void deleteThumbnailById(long documentId) {
        String uri = queryThumbnailUriById(documentId);
        if (uri != null) {
            fileCache.deleteAttachment(uri);
        }
    }

    private void deleteFileByUid(String documentId) {
        String uri = queryUriByUid(documentId);
        if (uri != null) {
            fileCache.deleteAttachment(uri);
        }
    }

    /**
     * Only writes the uri column on all rows with this uid; no file is passed to the attachment
     * repository here.
     */
    public void updateUri(String documentId, String uri) {
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        resolver.update(DocumentCacheProvider.CONTENT_URI, values, "document_uid=?", new String[]{String.valueOf(documentId)});
    }

    /**
     * Returns the local _id of the row written for this document. It is newly generated on insert
     * and unchanged on update. Columns not set here, such as uri, thumbnail_uri and pay_status,
     * keep their stored values on update.
     */
    public long saveDocument(JsonDocument document, long folderId, Map<String, Document> cache) {
        ContentValues values = new ContentValues();
        values.put("document_uid", document.getDocumentUid());
        values.put("folder_id", folderId);
        values.put("name", document.getName());
        values.put("content_type", document.getContentType());
        values.put("blob_id", document.getBlobId());
        values.put("size", document.getSize());
        values.put("thumbnail_supported", document.isThumbnailAvailable());
        values.put("filesystem_created", document.getFilesystem().getCreated());
        values.put("filesystem_modified", document.getFilesystem().getModified());
        values.put("sha256", document.getSha256());
        long result = resolveDocumentId(document.getDocumentUid(), cache);
        // 0 means the document is not stored yet
        if (result == 0L) {
            Uri first = resolver.insert(DocumentCacheProvider.CONTENT_URI, values);
            // parseId takes the new row id from the last path segment of the uri the provider
            // returns.
            result = ContentUris.parseId(first);
        } else {
            resolver.update(DocumentCacheProvider.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(result)});
        }
        return result;
    }

    /**
     * With a map, only the map decides and no query is made. For example, {"a" → Document with id
     * 7} gives 7 for "a", and 0 for "b" even if a row for "b" is already stored. A null map falls
     * back to a provider query.
     */
    private long resolveDocumentId(String documentUid, Map<String, Document> cache) {
        long result;
        if (cache != null) {
            if (cache.containsKey(documentUid)) {
                result = cache.get(documentUid).id;
            } else {
                result = 0L;
            }
        } else {
            result = this.queryIdByUid(documentUid);
        }
        return result;
    }

    /**
     * Returns the _id of the first row with this uid in case-insensitive name order, or 0 when the
     * cursor is null or empty, which saveDocument reads as not stored.
     */
    private long queryIdByUid(String documentId) {
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI, new String[]{"_id"}, "document_uid=?",
                new String[]{documentId}, "name COLLATE NOCASE");
        long result;
        try {
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getLong(0);
                return result;
            }

            result = 0L;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Returns an empty list when the provider returns no cursor or no rows; ids come back in
     * provider order, since no sort is given.
     */
    public List<Long> listDocumentIdsInFolder(long folderId) {
        List<Long> result = new ArrayList<>();
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI, new String[]{"_id"}, "folder_id=?",
                new String[]{String.valueOf(folderId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                result.add(id);
            }
        }

        CursorUtils.closeQuietly(cursor);
        return result;
    }

    /**
     * Builds the uid-to-Document map that saveDocument accepts as its cache. If two rows share a
     * uid, the later row read replaces the earlier one.
     */
    public HashMap<String, Document> loadDocumentMap() {
        HashMap<String, Document> result = new HashMap<>();
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI, new String[]{"_id",
                        "document_uid", "folder_id",
                        "name", "content_type",
                        "size", "filesystem_created",
                        "filesystem_modified", "sha256"},
                null, null, null);
        // The wrapper supplies typed getters for the projected columns; the underlying cursor is
        // closed in the finally block.
        DocumentCursor documentCursor = new DocumentCursor(cursor);

        try {
            while (documentCursor.moveToNext()) {
                long id = documentCursor.getId();
                String documentUid = documentCursor.getUid();
                long folderId = documentCursor.getFolderId();
                String name = documentCursor.getName();
                String contentType = documentCursor.getContentType();
                long size = documentCursor.getSize();
                Date filesystemCreated = documentCursor.getFilesystemCreated();
                Date filesystemModified = documentCursor.getFilesystemModified();
                String sha256 = documentCursor.getSha256();
                Document document = new Document(id, documentUid, folderId, name, contentType, size, filesystemCreated,
                        filesystemModified, sha256);
                result.put(documentUid, document);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Opens a cursor the caller owns and must close; it includes uri, blob_id and pay_status,
     * which loadDocumentMap leaves out.
     */
    public DocumentCursor queryDocumentByUid(String documentUid) {
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI,
                new String[]{"_id", "document_uid", "folder_id",
                        "name", "content_type",
                        "uri", "blob_id",
                        "size", "filesystem_created",
                        "filesystem_modified", "pay_status",
                        "sha256"},
                "document_uid=?", new String[]{documentUid}, "name COLLATE NOCASE");

        return new DocumentCursor(cursor);
    }

    /**
     * A null projection asks for all columns; rows come sorted by name, ignoring case.
     */
    private DocumentCursor queryFolderDocuments(long folderId) {
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI, null,
                String.format("%s =?", "folder_id"),
                new String[]{String.valueOf(folderId)}, "name COLLATE NOCASE");

        return new DocumentCursor(cursor);
    }

    /**
     * The folder id is taken from the argument rather than read from each row, which is equal
     * because the query filters on it.
     */
    public List<Document> listDocumentsInFolder(long folderId) {
        List<Document> result = new ArrayList<>();
        DocumentCursor documentCursor = this.queryFolderDocuments(folderId);

        while (documentCursor.moveToNext()) {
            Document document = new Document(documentCursor.getId(), documentCursor.getDocumentUid(), folderId,
                    documentCursor.getName(), documentCursor.getContentType(), documentCursor.getSize(),
                    documentCursor.getFilesystemCreated(), documentCursor.getFilesystemModified(),
                    documentCursor.getSha256());
            result.add(document);
        }

        CursorUtils.closeQuietly(documentCursor);
        return result;
    }

    /**
     * Collects ids of rows whose uri column is set. The projection is null, so the _id index is
     * looked up by name instead of assumed to be 0.
     */
    private List<Long> listIdsWithUri() {
        List<Long> result = new ArrayList<>();
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI, null,
                String.format("%s IS NOT NULL", "uri"), null, "name COLLATE NOCASE");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                result.add(id);
            }
        }

        CursorUtils.closeQuietly(cursor);

        return result;
    }

    /**
     * Collects the ids before clearing them, so the query cursor is already closed when the
     * per-row updates start.
     */
    public void clearAllFileRefs() {
        List<Long> ids = listIdsWithUri();

        for (Long id : ids) {
            clearFileRefsById(id);
        }
    }

    /**
     * Returns null both when no row matches and when the row's uri column is null; either way
     * deleteFileById skips the attachment call.
     */
    private String queryUriById(long id) {
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI, new String[]{"uri"},
                "_id=?", new String[]{String.valueOf(id)}, "name COLLATE NOCASE");
        if (cursor != null && cursor.moveToNext()) {
            String result = cursor.getString(0);
            CursorUtils.closeQuietly(cursor);
            return result;
        } else {
            CursorUtils.closeQuietly(cursor);
            return null;
        }
    }

    /**
     * Same lookup as queryUriById but matched on uid, taking the first row in case-insensitive
     * name order.
     */
    private String queryUriByUid(String uid) {
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI, new String[]{"uri"},
                "document_uid=?", new String[]{uid}, "name COLLATE NOCASE");
        if (cursor != null && cursor.moveToNext()) {
            String result = cursor.getString(0);
            CursorUtils.closeQuietly(cursor);
            return result;
        } else {
            CursorUtils.closeQuietly(cursor);
            return null;
        }
    }

    /**
     * Returns the thumbnail_uri of the first matching row, or null when there is no row or the
     * column is empty.
     */
    private String queryThumbnailUriByUid(String documentUid) {
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI,
                new String[]{"thumbnail_uri"}, "document_uid=?", new String[]{documentUid},
                "name COLLATE NOCASE");
        String uri = null;
        if (cursor != null && cursor.moveToNext()) {
            uri = cursor.getString(0);
        }

        CursorUtils.closeQuietly(cursor);
        return uri;
    }

    /**
     * Id-based counterpart of queryThumbnailUriByUid, used by the delete and clear-by-id paths.
     */
    private String queryThumbnailUriById(long documentId) {
        Cursor cursor = resolver.query(DocumentCacheProvider.CONTENT_URI,
                new String[]{"thumbnail_uri"}, "_id=?",
                new String[]{String.valueOf(documentId)}, "name COLLATE NOCASE");

        String uri = null;
        if (cursor != null && cursor.moveToNext()) {
            uri = cursor.getString(0);
        }

        CursorUtils.closeQuietly(cursor);
        return uri;
    }
}
