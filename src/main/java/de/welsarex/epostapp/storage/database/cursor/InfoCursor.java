/*
 * Reads folder info rows: the row id, folder uid, names and info type, each through a CursorColumn
 * made on first call and cached in a field. getInfoTypeEnum adds a typed view by passing the raw
 * info_type string to CacheFolderProvider.FolderKind.fromLabel.
 */
package de.welsarex.epostapp.storage.database.cursor;

import android.database.Cursor;

import de.welsarex.epostapp.storage.provider.cache.CacheFolderProvider;
import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

public class InfoCursor extends CursorWrapper {

	public InfoCursor(final Cursor cursor) {
		super(cursor);
	}

	CursorColumn	rowId;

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

	CursorColumn	folderUid;

	/**
	 * 
	 * @return 'folder_uid' as {@link String}
	 */
	public String getFolderUid() {
		if (folderUid == null) {
			folderUid = new CursorColumn(this, "folder_uid");
		}
		return folderUid.getString();
	}

	CursorColumn	infoName;

	/**
	 * 
	 * @return 'info_name' as {@link String}
	 */
	public String getInfoName() {
		if (infoName == null) {
			infoName = new CursorColumn(this, "info_name");
		}
		return infoName.getString();
	}

	CursorColumn	infoInternalName;

	/**
	 * 
	 * @return 'info_internal_name' as {@link String}
	 */
	public String getInfoInternalName() {
		if (infoInternalName == null) {
			infoInternalName = new CursorColumn(this, "info_internal_name");
		}
		return infoInternalName.getString();
	}

	CursorColumn	infoType;

	/**
	 * 
	 * @return 'info_type' as {@link String}
	 */
	public String getInfoType() {
		if (infoType == null) {
			infoType = new CursorColumn(this, "info_type");
		}
		return infoType.getString();
	}

	public CacheFolderProvider.FolderKind getInfoTypeEnum() {
		// Reads the string again through getInfoType on every call and converts it; how an unknown
		// label maps is up to fromLabel, so stored labels must match what it accepts.
		return CacheFolderProvider.FolderKind.fromLabel(getInfoType());
	}

}
