/*
 * When an upgrade crosses version 49, adds delivery_state and is_fax_delivery_notification to
 * cached letters and clears their etags. It also adds size and filesystem_created and
 * filesystem_modified columns to cached safeservice documents. Each added column gets a default
 * and an UPDATE that writes the same initial value into every existing row.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

public class DeliveryStateMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 49 && 49 <= newVersion) {
            migrate(db);
        }
    }

    /**
     * Each step is a separate statement; ALTER TABLE fails if the column already exists, so the
     * version check must keep this from running twice on one database.
     */
    @Override
    void migrate(DatabaseWrapper db) {
        addDeliveryStateColumn(db);
        addFaxDeliveryColumn(db);
        resetLetterEtag(db);
        addSizeColumn(db);
        addFilesystemCreatedColumn(db);
        addFilesystemModifiedColumn(db);
    }

    /**
     * size is nullable but defaults to 0; the UPDATE also sets every existing document row to 0.
     */
    private void addSizeColumn(DatabaseWrapper db) {
        String initialValue = String.valueOf(0);
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s;", "epost_cache_safeservice_document", "size", initialValue));
        db.execSQL(String.format("UPDATE %s SET %s = %s;", "epost_cache_safeservice_document", "size", initialValue));
    }

    private void addFaxDeliveryColumn(DatabaseWrapper db) {
        String initialValue = String.valueOf(0);
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_letter", "is_fax_delivery_notification", initialValue));
        db.execSQL(String.format("UPDATE %s SET %s = %s;", "epost_cache_letter", "is_fax_delivery_notification", initialValue));
    }

    /**
     * Every cached letter's etag becomes the empty string, replacing the value it held.
     */
    private void resetLetterEtag(DatabaseWrapper db) {
        db.execSQL("UPDATE epost_cache_letter SET etag = '';");
    }

    private void addDeliveryStateColumn(DatabaseWrapper db) {
        // New and existing letters start at the numeric value of DeliveryState.not_set.
        String initialValue = String.valueOf(LetterCacheProvider.DeliveryState.not_set.getValue());
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_letter", "delivery_state", initialValue));
        db.execSQL(String.format("UPDATE %s SET %s = %s;", "epost_cache_letter", "delivery_state", initialValue));
    }

    /**
     * filesystem_created and filesystem_modified start at 0 for every row and cannot be null.
     */
    private void addFilesystemCreatedColumn(DatabaseWrapper db) {
        String initialValue = String.valueOf(0);
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_safeservice_document", "filesystem_created", initialValue));
        db.execSQL(String.format("UPDATE %s SET %s = %s;", "epost_cache_safeservice_document", "filesystem_created", initialValue));
    }

    private void addFilesystemModifiedColumn(DatabaseWrapper db) {
        String initialValue = String.valueOf(0);
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_safeservice_document", "filesystem_modified", initialValue));
        db.execSQL(String.format("UPDATE %s SET %s = %s;", "epost_cache_safeservice_document", "filesystem_modified", initialValue));
    }

}
