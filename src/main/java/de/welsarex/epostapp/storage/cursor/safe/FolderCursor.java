package de.welsarex.epostapp.storage.cursor.safe;

import android.database.Cursor;

import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

/**
 * Reads rows of epost_cache_safeservice_folder in the shape FileInfo is read: the uid, the parent
 * folder's uid as name and the folder's display name as path.
 */
public class FolderCursor extends CursorWrapper {

    public FolderCursor(final Cursor cursor) {
        super(cursor);
    }

    public String getUid() {
        return new CursorColumn(this, "folder_uid").getString();
    }

    public String getName() {
        return new CursorColumn(this, "parent_folder_uid").getString();
    }

    public String getPath() {
        return new CursorColumn(this, "info_name").getString();
    }
}
