/*
 * Adds a nullable uri text column to cached safeservice documents when an upgrade crosses version
 * 45; existing rows get null.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class SafeserviceUriMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 45 && 45 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        addUriColumn(db);
    }

    private void addUriColumn(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s text;", "epost_cache_safeservice_document", "uri"));
    }

}
