/*
 * Reads attachment rows through a CursorWrapper, one getter per column. Each getter makes its
 * CursorColumn on first call, keeps it in a field so later calls on the same wrapper reuse it, and
 * reads the value through it.
 */
package de.welsarex.epostapp.storage.database.cursor;

import android.database.Cursor;

import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

public class AttachmentCursor extends CursorWrapper {

	public AttachmentCursor(final Cursor cursor) {
		super(cursor);
	}

    /**
     * One cached column per getter; each stays null until its getter first runs.
     */
    private CursorColumn contentType;
    private CursorColumn filename;
    private CursorColumn fileUri;
    private CursorColumn loaded;
    private CursorColumn loading;
    private CursorColumn rowId;

    /**
	 * 
	 * @return 'content_type' as {@link String}
	 */
	public String getContentType() {
		if (contentType == null) {
			contentType = new CursorColumn(this, "content_type");
		}
		return contentType.getString();
	}

	/**
	 * 
	 * @return 'filename' as {@link String}
	 */
	public String getFilename() {
		if (filename == null) {
			filename = new CursorColumn(this, "filename");
		}
		return filename.getString();
	}

    /**
     * Reads the 'file_uri' column as a String.
     */
    public String getFileUri() {
        if (fileUri == null) {
            fileUri = new CursorColumn(this, "file_uri");
        }
        return fileUri.getString();
    }

    /**
     * 
     * @return 'loaded' as boolean
     */
    public boolean isLoaded() {
        if (loaded == null) {
            loaded = new CursorColumn(this, "loaded");
        }
        // loaded and loading are separate columns read independently; nothing here keeps them
        // consistent with each other.
        return loaded.getBoolean();
    }

    /**
     * 
     * @return 'loading' as boolean
     */
    public boolean isLoading() {
        if (loading == null) {
            loading = new CursorColumn(this, "loading");
        }
        return loading.getBoolean();
    }

    /**
	 * 
	 * @return '_id' as long
	 */
	public long getRowId() {
		if (rowId == null) {
			rowId = new CursorColumn(this, "_id");
		}
		return rowId.getLong();
	}

}
