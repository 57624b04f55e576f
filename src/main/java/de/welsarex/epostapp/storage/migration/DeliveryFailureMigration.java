/*
 * Adds an integer delivery_failure_code column to cached letters when an upgrade crosses version
 * 51.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class DeliveryFailureMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 51 && 51 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        addDeliveryFailureCodeColumn(db);
    }

    private void addDeliveryFailureCodeColumn(DatabaseWrapper db) {
        // The not-null column needs a default, so existing rows receive 0 when ALTER TABLE runs.
        String initialValue = String.valueOf(0);
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_letter", "delivery_failure_code", initialValue));
    }

}
