/*
 * When an upgrade crosses version 44, adds letter_state to cached letters and marks local-only
 * letters as drafts. It clears folder and letter etags, then rebuilds the folder table through a
 * temporary copy. Last, it creates the safeservice folder and document tables. The steps share one
 * DatabaseWrapper and run in a fixed order.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderTypeProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

public class FolderStateMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 44 && 44 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        // letter_state must exist before setDraftLetterState writes it, and the folder etags are
        // cleared before the rebuild copies those rows across.
        addLetterStateColumn(db);
        resetFolderEtag(db);
        resetLetterEtag(db);
        setDraftLetterState(db);
        rebuildFolderTable(db);
        createSafeserviceFolderTable(db);
        createSafeserviceDocumentTable(db);
    }

    private void createSafeserviceDocumentTable(DatabaseWrapper db) {
        db.execSQL("create table epost_cache_safeservice_document("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "document_uid text not null,"
                + "folder_id integer not null,"
                + "name text not null,"
                + "content_type text not null"
                + ");");
    }

    private void createSafeserviceFolderTable(DatabaseWrapper db) {
        db.execSQL("create table epost_cache_safeservice_folder("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "parent_folder_id integer,"
                + "parent_folder_uid text,"
                + "folder_uid text not null,"
                + "info_name text not null,"
                + "nested_set_level integer default 0 not null"
                + ");");
    }

    /**
     * Every existing letter gets 0 here; only local-only letters are changed afterwards.
     */
    private void addLetterStateColumn(DatabaseWrapper db) {
        db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN letter_state integer default 0 not null;");
    }

    private void resetFolderEtag(DatabaseWrapper db) {
        db.execSQL("UPDATE epost_cache_folder SET etag = '';");
    }

    private void resetLetterEtag(DatabaseWrapper db) {
        db.execSQL("UPDATE epost_cache_letter SET etag = '';");
    }

    /**
     * Only rows with is_local_only = 1 become DRAFT; all others keep 0.
     */
    private void setDraftLetterState(DatabaseWrapper db) {
        db.execSQL("UPDATE epost_cache_letter SET letter_state = " + String.valueOf(LetterCacheProvider.LetterState.DRAFT.getValue()) + " WHERE is_local_only = 1;");
    }

    /**
     * Recreates epost_cache_folder with the definition below while keeping its rows, including
     * their _id values, by copying them to a temporary table and back.
     */
    private void rebuildFolderTable(DatabaseWrapper db) {
        String tempTableSql = "create temporary table " + "folder_backup" + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "folder_uid text not null,"
                + "info_name text not null,"
                + "status_unread_count integer not null,"
                + "sort_index integer not null,"
                + "info_type text not null default " + "'user'" + ","
                + "info_internal_name text default " + "''" + " not null,"
                + "folder_type_id integer default " + String.valueOf(CacheFolderTypeProvider.FolderTypeId.SERVER.ordinal()) + " not null,"
                + "etag text default " + "''" + " not null"
                + ");";

        // The folder_type_id default is the ordinal of FolderTypeId.SERVER, so reordering that
        // enum changes the number written into the schema.
        String createTableSql = "create table " + "epost_cache_folder" + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "folder_uid text not null,"
                + "info_name text not null,"
                + "status_unread_count integer not null,"
                + "sort_index integer not null,"
                + "info_type text not null default " + "'user'" + ","
                + "info_internal_name text default " + "''" + " not null,"
                + "folder_type_id integer default " + String.valueOf(CacheFolderTypeProvider.FolderTypeId.SERVER.ordinal()) + " not null,"
                + "etag text default " + "''" + " not null"
                + ");";

        // The old table must have all nine of these columns; any other columns it has are not
        // copied.
        String tableColumns = "_id,folder_uid,info_name,status_unread_count,sort_index,info_type,info_internal_name,folder_type_id,etag";

        String copyToTempSql = "INSERT INTO " + "folder_backup" + " SELECT "
                + tableColumns + " FROM " + "epost_cache_folder" + ";";

        String copyFromTempSql = "INSERT INTO " + "epost_cache_folder" + " SELECT "
                + tableColumns + " FROM " + "folder_backup" + ";";

        // The order is copy out, drop, recreate, copy back, then drop the temporary table;
        // dropping before the copy out would lose the rows.
        db.execSQL(tempTableSql);
        db.execSQL(copyToTempSql);

        db.execSQL("DROP TABLE " + "epost_cache_folder" + ";");
        db.execSQL(createTableSql);

        db.execSQL(copyFromTempSql);

        db.execSQL("DROP TABLE " + "folder_backup" + ";");
    }


}
