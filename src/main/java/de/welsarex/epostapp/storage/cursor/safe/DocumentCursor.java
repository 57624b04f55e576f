/*
 * Wraps a cursor over document rows, and each getter reads one column by name from the current
 * row. getFileLocalUri returns the name column and getIvKey returns the content_type column.
 * Neither has a column of its own.
 */
package de.welsarex.epostapp.storage.cursor.safe;

import android.database.Cursor;

import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

import java.util.Date;

/**
 * Reads rows of epost_cache_safeservice_document.
 */
public class DocumentCursor extends CursorWrapper {

    public DocumentCursor(final Cursor cursor) {
        super(cursor);
    }

    /**
     * Builds a new CursorColumn on every call, so the column lookup is not cached between getters.
     */
    private CursorColumn column(String name) {
        return new CursorColumn(this, name);
    }

    public long getId() {
        return column("_id").getLong();
    }

    public String getUid() {
        return column("document_uid").getString();
    }

    /**
     * Returns the same document_uid value as getUid.
     */
    public String getDocumentUid() {
        return getUid();
    }

    public long getFolderId() {
        return column("folder_id").getLong();
    }

    public String getName() {
        return column("name").getString();
    }

    public String getContentType() {
        return column("content_type").getString();
    }

    public long getSize() {
        return column("size").getLong();
    }

    public Date getFilesystemCreated() {
        return column("filesystem_created").getDate();
    }

    public Date getFilesystemModified() {
        return column("filesystem_modified").getDate();
    }

    public String getSha256() {
        return column("sha256").getString();
    }

    /**
     * The name the downloaded file is stored under.
     */
    public String getFileLocalUri() {
        // Reads the name column through getName.
        return getName();
    }

    /**
     * The content type the downloaded file is stored with.
     */
    public String getIvKey() {
        // Reads the content_type column through getContentType.
        return getContentType();
    }
}
