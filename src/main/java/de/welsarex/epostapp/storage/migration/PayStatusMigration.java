/*
 * Adds a nullable integer pay_status column to cached safeservice documents when an upgrade
 * crosses version 48; existing rows get null.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class PayStatusMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 48 && 48 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        addPayStatusColumn(db);
    }

    private void addPayStatusColumn(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer;", "epost_cache_safeservice_document", "pay_status"));
    }

}
