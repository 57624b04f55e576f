/*
 * Upgrades the cache to schema 53: it clears the etag of every folder and letter row, then
 * rebuilds the letter table without its fax delivery notification column. The rebuild copies the
 * remaining columns into a temporary table, drops the original, recreates it with the same
 * definition and copies the rows back, so its steps only work in this order.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class LetterFolderEtagMigration extends SchemaMigration {

    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Runs only for upgrades that cross 53, for example 52 to 56 but not 53 to 56.
        if (oldVersion < 53 && 53 <= newVersion)
            migrate(db);
    }

    @Override
    void migrate(DatabaseWrapper databaseWrapper) {
        // Etags are cleared before the rebuild, so the copied rows carry the cleared values.
        resetFolderEtag(databaseWrapper);
        resetLetterEtag(databaseWrapper);
        rebuildLetterTable(databaseWrapper);
    }

    private void resetFolderEtag(DatabaseWrapper databaseWrapper) {
        databaseWrapper.execSQL("UPDATE epost_cache_folder SET etag = '';");
    }

    private void resetLetterEtag(DatabaseWrapper databaseWrapper) {
        databaseWrapper.execSQL("UPDATE epost_cache_letter SET etag = '';");
    }


    // Copies the letter table through a temporary table, leaving out the fax delivery notification column
    private void rebuildLetterTable(DatabaseWrapper databaseWrapper) {
        // The temporary name is derived from the letter table, giving epost_cache_letter_temp; the
        // create statement fails if a table of that name already exists.
        final String letterTableName = "epost_cache_letter";
        final String temporaryTableName = letterTableName + "_temp";

        // Used by both copies: INSERT ... SELECT without a target column list fills columns by
        // position, so these 27 names must stay in the same order as both CREATE statements, and
        // each one must exist in the old table or the first copy fails.
        final String letterFieldString = "_id,"
                + "letter_uid,"
                + "folder_id,"
                + "sender_id,"
                + "sent_date,"
                + "subject,"
                + "is_read,"
                + "sort_index,"
                + "has_attachments,"
                + "letter_type_id,"
                + "content,"
                + "content_loaded,"
                + "recipients_string,"
                + "recipients_cc_string,"
                + "fax_recipients_string,"
                + "recipients_printed_string,"
                + "is_local_only,"
                + "is_marked_for_delete,"
                + "letter_parent_id,"
                + "has_unsaved_modifications,"
                + "has_encrypted_attachments,"
                + "is_draft,"
                + "etag,"
                + "letter_state,"
                + "delivery_state,"
                + "delivery_failure_code,"
                + "fax_sender_string";

        // Rows that are fax delivery notifications are marked for deletion while that column still
        // exists; after the rebuild is_marked_for_delete is their only mark.
        databaseWrapper.execSQL("UPDATE " + letterTableName + " SET is_marked_for_delete = 1 where is_fax_delivery_notification = 1;");

        databaseWrapper.execSQL("create table " + temporaryTableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "letter_uid text not null,"
                + "folder_id text not null,"
                + "sender_id text not null,"
                + "sent_date text null,"
                + "subject text null,"
                + "is_read integer null,"
                + "sort_index integer null,"
                + "has_attachments integer null,"
                + "letter_type_id integer null,"
                + "content text null,"
                + "content_loaded integer null,"
                + "recipients_string text null,"
                + "recipients_cc_string text null,"
                + "fax_recipients_string text null,"
                + "recipients_printed_string text null,"
                + "is_local_only integer default 0 not null,"
                + "is_marked_for_delete integer default 0 not null,"
                + "letter_parent_id integer null,"
                + " has_unsaved_modifications integer null,"
                + "has_encrypted_attachments integer default 0 not null,"
                + "is_draft integer default 0 not null,"
                + "etag text null,"
                + "letter_state integer default 0 not null,"
                + "delivery_state integer default 3 not null,"
                + "delivery_failure_code integer default 0 not null,"
                + "fax_sender_string text null"
                + ");");

        // _id is copied explicitly, so each row keeps its id through both copies.
        databaseWrapper.execSQL("INSERT INTO " + temporaryTableName + " SELECT " + letterFieldString + " FROM " + letterTableName + ";");
        // The original is dropped only after the copy has finished; until the second copy the rows
        // exist only in the temporary table.
        databaseWrapper.execSQL("DROP TABLE " + letterTableName + ";");

        // Must keep the temporary table's column order, since the rows come back by position.
        databaseWrapper.execSQL("create table " + letterTableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "letter_uid text not null,"
                + "folder_id text not null,"
                + "sender_id text not null,"
                + "sent_date text null,"
                + "subject text null,"
                + "is_read integer null,"
                + "sort_index integer null,"
                + "has_attachments integer null,"
                + "letter_type_id integer null,"
                + "content text null,"
                + "content_loaded integer null,"
                + "recipients_string text null,"
                + "recipients_cc_string text null,"
                + "fax_recipients_string text null,"
                + "recipients_printed_string text null,"
                + "is_local_only integer default 0 not null,"
                + "is_marked_for_delete integer default 0 not null,"
                + "letter_parent_id integer null,"
                + " has_unsaved_modifications integer null,"
                + "has_encrypted_attachments integer default 0 not null,"
                + "is_draft integer default 0 not null,"
                + "etag text null,"
                + "letter_state integer default 0 not null,"
                + "delivery_state integer default 3 not null,"
                + "delivery_failure_code integer default 0 not null,"
                + "fax_sender_string text null"
                + ");");


        databaseWrapper.execSQL("INSERT INTO " + letterTableName + " SELECT " + letterFieldString + " FROM " + temporaryTableName + ";");
        // Dropping the temporary table leaves only the rebuilt letter table.
        databaseWrapper.execSQL("DROP TABLE " + temporaryTableName + ";");
    }
}
