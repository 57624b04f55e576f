/*
 * Defines the epost_cache_folder table and how it is created, upgraded and filled. On a fresh
 * database createTable runs CREATE_TABLE_SQL and then inserts two fixed internal folder rows. On
 * an upgrade, upgradeTable walks the FolderMigration constants in declaration order and runs each
 * step whose version is above the old version and at or below the new one. prepareValues fills
 * caller-supplied ContentValues with defaults for the NOT NULL columns that have no SQL default.
 * Folder rows store a folder type as the ordinal of CacheFolderTypeProvider.FolderTypeId, so
 * INTERNAL is written as 1 and SERVER as 2.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderTypeProvider.FolderTypeId;

/**
 * <p>
 * Content provider for EPostCacheFolder table
 * </p>
 * 
 */
public class CacheFolderProvider extends TableUriHandler {

	public CacheFolderProvider() {
		// CREATE_TABLE_SQL is a static field declared further down, but static initialisation
		// finishes before any constructor runs, so it is already set when it is passed here.
		super("EPostCacheFolder", "EPostCacheFolder", "EPostCacheFolders", "epost_cache_folder", "sort_index",
				CREATE_TABLE_SQL);
	}

	/**
	 * The last path segment matches the first name handed to the base constructor.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheFolder");

	/**
	 * Folder kind
	 * 
	 */
	public enum FolderKind {
		NOTDEFINED(""),
		SYSTEM("SYSTEM"),
		USER("USER");

		public String label;

		private FolderKind(String label) {
			this.label = label;
		}

		/**
		 * Compares ignoring case, so "user" and "User" both give USER; a null or unmatched label
		 * gives null rather than NOTDEFINED, so callers must handle null.
		 */
		public static FolderKind fromLabel(final String label) {
			for (FolderKind folderKind : FolderKind.values()) {
				if (folderKind.label.equalsIgnoreCase(label)) {
					return folderKind;
				}
			}
			return null;
		}
	}

	/**
	 * Table columns
	 * 
	 */
	enum FolderColumn {
		/**
		 * Each constant covers a column that CREATE_TABLE_SQL declares NOT NULL without a default,
		 * so an insert lacking it would break the constraint.
		 */
		COLUMN_INFO_NAME("info_name") {
			@Override
			public void applyDefault(ContentValues initialValues) {
				// containsKey is true even when the key maps to null, so an explicit null is kept
				// and not replaced by the default.
				if (!initialValues.containsKey(getColumnName())) {
					// The fallback name comes from the framework's resources via
					// Resources.getSystem(), not from the app's own resources.
					initialValues.put(getColumnName(), Resources.getSystem().getString(android.R.string.untitled));
				}
			}
		},
		COLUMN_STATUS_UNREAD_COUNT("status_unread_count") {
			@Override
			public void applyDefault(ContentValues initialValues) {
				if (!initialValues.containsKey(getColumnName())) {
					initialValues.put(getColumnName(), Integer.valueOf(0));
				}
			}
		},
		COLUMN_SORT_INDEX(("sort_index")) {
			@Override
			public void applyDefault(ContentValues initialValues) {
				if (!initialValues.containsKey(getColumnName())) {
					initialValues.put(getColumnName(), Integer.valueOf(0));
				}
			}
		};

		private String columnName;

		FolderColumn(String columnName) {
			this.columnName = columnName;
		}

		public String getColumnName() {
			return columnName;
		}

		/**
		 * Applies, if not already set, the default value for the respective column
		 */
		public abstract void applyDefault(ContentValues cv);
	}

	/**
	 * Different migration statements for different versions
	 * 
	 */
	enum FolderMigration {
		/**
		 * Constants must stay in ascending version order: upgradeTable runs them in declaration
		 * order, and later steps such as v40 copy columns that v14 to v31 add. The defaults of 0
		 * let the new NOT NULL columns be added to tables that already hold rows.
		 */
		v14(14) {
			@Override
			public void migrate(DatabaseWrapper db) {
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN nested_set_left integer default 0 not null;");
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN nested_set_right integer default 0 not null;");
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN nested_set_level integer default 0 not null;");
			}
		},
		v15(15) {
			@Override
			public void migrate(DatabaseWrapper db) {
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN info_type text default 'user' not null;");
			}
		},
		v17(17) {
			@Override
			public void migrate(DatabaseWrapper db) {
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN has_subfolders integer default 0 not null;");
			}
		},
		v18(18) {
			@Override
			public void migrate(DatabaseWrapper db) {
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN info_internal_name text default '' not null;");
			}
		},
		v22(22) {
			@Override
			public void migrate(DatabaseWrapper db) {
				// Created here and dropped again by v40, so an upgrade spanning both versions
				// creates and then removes it.
				db.execSQL("CREATE TABLE epost_cache_safeservice_folder (_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			}
		},
		v27(27) {
			@Override
			public void migrate(DatabaseWrapper db) {
				// There is no WHERE clause, so the three counts are zeroed on every row.
				db.execSQL("UPDATE epost_cache_folder SET "
				        + "status_total_count"
				        + " = 0 "
				        + " ,"
				        + "status_total_count_loaded"
				        + " = 0 "
				        + " ,"
				        + "status_unread_count" + " = 0 ");
			}
		},
		v31(31) {
			@Override
			public void migrate(DatabaseWrapper db) {
				// The new column defaults to 2, the ordinal of SERVER; every existing row is then
				// set to 2 before the APPEDITOR row is added with type INTERNAL (1).
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN "
				        + "folder_type_id"
				        + " integer default "
				        + String.valueOf(FolderTypeId.SERVER.ordinal()) + " not null;");
				db.execSQL("UPDATE epost_cache_folder SET folder_type_id = " + String.valueOf(FolderTypeId.SERVER.ordinal()));
				insertAppEditorFolder(db);
			}
		},
		v40(40) {
			@Override
			public void migrate(DatabaseWrapper db) {
				// Rebuilds the table: the old one is renamed, a new one is made from
				// CREATE_TABLE_WITH_NESTED_SETS_SQL, the fifteen listed columns (including _id, so
				// row ids are kept) are copied by name, and the renamed copy is dropped.
				db.execSQL("DROP TABLE epost_cache_safeservice_folder;");
				db.execSQL("ALTER TABLE epost_cache_folder RENAME TO epost_cache_folder_TEMP;");
				db.execSQL(CREATE_TABLE_WITH_NESTED_SETS_SQL);
				db.execSQL("INSERT INTO  epost_cache_folder ("
				        + "_id"
				        + ", "
				        + "folder_uid"
				        + ", "
				        + "parent_folder_id"
				        + ", "
				        + "info_name"
				        + ", "
				        + "status_total_count"
				        + ", "
				        + "status_total_count_loaded"
				        + ", "
				        + "status_unread_count"
				        + ", "
				        + "sort_index"
				        + ", "
				        + "nested_set_left"
				        + ", "
				        + "nested_set_right"
				        + ", "
				        + "nested_set_level"
				        + ", "
				        + "info_type"
				        + ", "
				        + "has_subfolders"
				        + ", "
				        + "info_internal_name"
				        + ", "
				        + "folder_type_id"
				        + ") SELECT "
				        + "_id"
				        + ", "
				        + "folder_uid"
				        + ", "
				        + "parent_folder_id"
				        + ", "
				        + "info_name"
				        + ", "
				        + "status_total_count"
				        + ", "
				        + "status_total_count_loaded"
				        + ", "
				        + "status_unread_count"
				        + ", "
				        + "sort_index"
				        + ", "
				        + "nested_set_left"
				        + ", "
				        + "nested_set_right"
				        + ", "
				        + "nested_set_level"
				        + ", "
				        + "info_type"
				        + ", "
				        + "has_subfolders"
				        + ", "
				        + "info_internal_name"
				        + ", "
				        + "folder_type_id" + " FROM " + "epost_cache_folder" + "_TEMP;");
				db.execSQL("DROP TABLE epost_cache_folder_TEMP;");
			}
		},
		v41(41) {
			@Override
			public void migrate(DatabaseWrapper db) {
				// The table rebuilt by v40 has no etag column, so it is added here before
				// insertSystemRootFolder writes a row that sets etag.
				db.execSQL("ALTER TABLE epost_cache_folder ADD COLUMN " + "etag"
				        + " text default '' not null;");
				insertSystemRootFolder(db);
			}
		},
		v42(42) {
			@Override
			public void migrate(DatabaseWrapper db) {
				db.execSQL("UPDATE epost_cache_folder SET etag = '';");
			}
		};

		/**
		 * Schema version this step belongs to; upgradeTable compares it with the old and new
		 * versions.
		 */
		private int version;

		FolderMigration(int version) {
			this.version = version;
		}

		public int getVersion() {
			return version;
		}

		public abstract void migrate(DatabaseWrapper db);
	}

	/**
	 * Schema for a fresh install: it has etag but none of parent_folder_id, the total counts, the
	 * nested set columns or has_subfolders, so insertDefaultFolders names only columns from this
	 * list.
	 */
	private static final String CREATE_TABLE_SQL = "create table epost_cache_folder( _id INTEGER PRIMARY KEY AUTOINCREMENT"
	        + ","
	        + "folder_uid"
	        + " text not null"
	        + ","
	        + "info_name"
	        + " text not null"
	        + ","
	        + "status_unread_count"
	        + " integer not null"
	        + ","
	        + "sort_index"
	        + " integer not null"
	        + ","
	        + "info_type" + " text not null default 'user'" + ","
	        + "info_internal_name" + " text default '' not null" + ","
	        + "folder_type_id" + " integer default "
	        + String.valueOf(FolderTypeId.SERVER.ordinal()) + " not null" + ","
	        + "etag" + " text default '' not null"
	        + ");";

	/**
	 * Used only by the v40 rebuild; it lacks etag, which v41 adds afterwards.
	 */
	private static final String CREATE_TABLE_WITH_NESTED_SETS_SQL = "create table epost_cache_folder( _id INTEGER PRIMARY KEY AUTOINCREMENT"
	        + ","
	        + "folder_uid"
	        + " text not null"
	        + ","
	        + "parent_folder_id"
	        + " integer not null"
	        + ","
	        + "info_name"
	        + " text not null"
	        + ","
	        + "status_total_count"
	        + " integer not null"
	        + ","
	        + "status_total_count_loaded"
	        + " integer not null"
	        + ","
	        + "status_unread_count"
	        + " integer not null"
	        + ","
	        + "sort_index"
	        + " integer not null"
	        + ","
	        + "nested_set_left"
	        + " integer default 0 not null"
	        + ","
	        + "nested_set_right"
	        + " integer default 0 not null"
	        + ","
	        + "nested_set_level"
	        + " integer default 0 not null"
	        + ","
	        + "info_type"
	        + " text not null default 'user'"
	        + ","
	        + "has_subfolders"
	        + " integer default 0 not null"
	        + ","
	        + "info_internal_name"
	        + " text default '' not null"
	        + ","
	        + "folder_type_id" + " integer default "
	        + String.valueOf(FolderTypeId.SERVER.ordinal()) + " not null"
	        + ");";

	@Override
	public void createTable(final DatabaseWrapper db) {
		// Runs only on a fresh database; older databases get the same two rows from the v31 and
		// v41 steps instead.
		db.execSQL(CREATE_TABLE_SQL);
		insertDefaultFolders(db);
	}

	@Override
	public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
		// Example: upgrading from 30 to 41 runs v31, v40 and v41 in that order; v14 to v27 are
		// skipped because 30 is not below them, and v42 because 42 exceeds 41. Equal old and new
		// versions run nothing.
		for (FolderMigration migration : FolderMigration.values()) {
			if (oldVersion < migration.getVersion() && migration.getVersion() <= newVersion) {
				migration.migrate(db);
			}
		}
	}

	/**
	 * Writes the nested set column set plus etag, so the table needs all of those columns, as it
	 * has once v41 has added etag. The parent id, all counts, sort index, nested set bounds, level
	 * and has_subfolders are 0, and the type is INTERNAL (1).
	 */
	public static void insertSystemRootFolder(DatabaseWrapper db) {
		db.execSQL("INSERT INTO epost_cache_folder ( "
		        + "folder_uid" + ","
		        + "parent_folder_id" + ","
		        + "info_name" + ","
		        + "status_total_count" + ","
		        + "status_total_count_loaded" + ","
		        + "status_unread_count" + ","
		        + "sort_index" + ","
		        + "nested_set_left" + ","
		        + "nested_set_right" + ","
		        + "nested_set_level" + ","
		        + "info_type" + ","
		        + "has_subfolders" + ","
		        + "info_internal_name" + ","
		        + "folder_type_id" + ","
		        + "etag"
		        + ") VALUES ( "
		        + "'00000000-0000-0000-0000-000000000000',0,'system_root'" + ","
		        + "0,0,0,0,0,0,0,'system_root',0,'system_root'" + "," + String.valueOf(FolderTypeId.INTERNAL.ordinal())
		        + ",'' )");

	}

	/**
	 * Inserts the APPEDITOR and system_root rows with the same fixed UIDs that
	 * insertAppEditorFolder and insertSystemRootFolder use during upgrades, so fresh and upgraded
	 * databases get matching rows; both are typed INTERNAL (1), with unread count and sort index
	 * 0.
	 */
	public void insertDefaultFolders(DatabaseWrapper db) {

		db.execSQL("INSERT INTO epost_cache_folder ( "
		        + "folder_uid" + ","
		        + "info_name" + ","
		        + "status_unread_count" + ","
		        + "sort_index" + ","
		        + "info_type" + ","
		        + "info_internal_name" + ","
		        + "folder_type_id" + ","
		        + "etag"
		        + " ) VALUES  ( 'eb3e7bb0-8fda-11e3-baa8-0800200c9a66','APPEDITOR',0,0,'APPEDITOR','APPEDITOR',"
		        + String.valueOf(FolderTypeId.INTERNAL.ordinal())
		        + ",'' )");

		db.execSQL("INSERT INTO epost_cache_folder ( "
		        + "folder_uid" + ","
		        + "info_name" + ","
		        + "status_unread_count" + ","
		        + "sort_index" + ","
		        + "info_type" + ","
		        + "info_internal_name" + ","
		        + "folder_type_id" + ","
		        + "etag"
		        + " ) VALUES  ( '00000000-0000-0000-0000-000000000000','system_root',0,0,'system_root','system_root',"
		        + String.valueOf(FolderTypeId.INTERNAL.ordinal())
		        + ",'' )");
	}

	/**
	 * Called from the v31 step; besides the nested set columns it also writes the four links
	 * columns, as '' and 0 pairs.
	 */
	public static void insertAppEditorFolder(DatabaseWrapper db) {
		db.execSQL("INSERT INTO epost_cache_folder ( "
		        + "folder_uid" + ","
		        + "parent_folder_id" + ","
		        + "info_name" + ","
		        + "status_total_count" + ","
		        + "status_total_count_loaded" + ","
		        + "status_unread_count" + ","
		        + "sort_index" + ","
		        + "nested_set_left" + ","
		        + "nested_set_right" + ","
		        + "nested_set_level" + ","
		        + "info_type" + ","
		        + "has_subfolders" + ","
		        + "info_internal_name" + ","
		        + "folder_type_id" + ", "
		        + "links_self_href" + " , "
		        + "links_self_templated" + " , "
		        + "links_content_href" + " , "
		        + "links_content_templated"
		        + " ) VALUES "
		        + " (  'eb3e7bb0-8fda-11e3-baa8-0800200c9a66',0,'APPEDITOR'" + ","
		        + "0,0,0,0,0,0,0" + ","
		        + "'APPEDITOR',0," + "'APPEDITOR',"
		        + String.valueOf(FolderTypeId.INTERNAL.ordinal()) + ",'',0,'',0 )");
	}

	@Override
	public void prepareValues(ContentValues cv) {
		for (FolderColumn column : FolderColumn.values()) {
			column.applyDefault(cv);
		}
	}

}
