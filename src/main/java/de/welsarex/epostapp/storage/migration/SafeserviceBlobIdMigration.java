/*
 * Adds a nullable blob_id text column to cached safeservice documents when an upgrade crosses
 * version 46; existing rows get null.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class SafeserviceBlobIdMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 46 && 46 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        addBlobIdColumn(db);
    }

    private void addBlobIdColumn(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s text;", "epost_cache_safeservice_document", "blob_id"));
    }

}
