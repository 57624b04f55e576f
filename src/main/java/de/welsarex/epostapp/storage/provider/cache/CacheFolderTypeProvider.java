/*
 * Creates the epost_cache_folder_type table, one row per folder type holding a visibility flag,
 * and fills it with rows for INTERNAL and SERVER. The row ids are FolderTypeId ordinals, the same
 * numbers the folder table stores in folder_type_id.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

/**
 * <p>
 * Content provider for EPostCacheFolderType table
 * </p>
 */
public class CacheFolderTypeProvider extends TableUriHandler {

	private static final String CREATE_TABLE_SQL = "create table epost_cache_folder_type( _id integer not null"
			      + ","
			      + "folder_type_is_visible" + " integer default 0 not null"
			      + ");";

	/**
	 * Folder type ID
	 * 
	 */
	public enum FolderTypeId {

		/**
		 * NotDefined
		 */
		NOTDEFINED(0),

		/**
		 * Internal
		 */
		INTERNAL(1),
		/**
		 * Server
		 */
		SERVER(2);

		private int typeId;

		private FolderTypeId(int typeId) {
			this.typeId = typeId;
		}

	}

	public CacheFolderTypeProvider() {
		super("EPostCacheFolderType", "EPostCacheFolderType", "EPostCacheFolderTypes", "epost_cache_folder_type",
				"folder_type_is_visible",
				CREATE_TABLE_SQL);
	}

	public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheFolderType");

	@Override
	public void createTable(final DatabaseWrapper db) {
		db.execSQL(CREATE_TABLE_SQL);
		insertDefaultFolderTypes(db);
	}

	public void insertDefaultFolderTypes(DatabaseWrapper db) {
		// INTERNAL gets id 1 and is hidden (0), SERVER gets id 2 and is visible (1); NOTDEFINED
		// gets no row.
		db.execSQL("INSERT INTO epost_cache_folder_type ( "
		      + "_id" + ","
		      + "folder_type_is_visible"
		      + " )SELECT "
		      + " " + String.valueOf(FolderTypeId.INTERNAL.ordinal())
		      + ",0");

		db.execSQL("INSERT INTO epost_cache_folder_type ( "
		      + "_id" + ","
		      + "folder_type_is_visible"
		      + " )SELECT "
		      + " " + String.valueOf(FolderTypeId.SERVER.ordinal())
		      + ",1");
	}

	@Override
	public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
		// Databases older than version 31 lack this table, so it is created and filled at the same
		// version where the folder table gains folder_type_id; newVersion is not consulted.
		if (oldVersion < 31) {
			db.execSQL(CREATE_TABLE_SQL);
			insertDefaultFolderTypes(db);
		}
	}

}
