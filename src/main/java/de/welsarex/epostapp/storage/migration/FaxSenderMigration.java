/*
 * When an upgrade crosses version 52, clears the etags of all cached folders and letters and adds
 * a nullable fax_sender_string text column to cached letters.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class FaxSenderMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 52 && 52 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        resetFolderEtag(db);
        resetLetterEtag(db);
        addFaxSenderColumn(db);
    }

    private void resetFolderEtag(DatabaseWrapper db) {
        db.execSQL("UPDATE epost_cache_folder SET etag = '';");
    }

    private void resetLetterEtag(DatabaseWrapper db) {
        db.execSQL("UPDATE epost_cache_letter SET etag = '';");
    }

    private void addFaxSenderColumn(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s text null;", "epost_cache_letter", "fax_sender_string"));
    }

}
