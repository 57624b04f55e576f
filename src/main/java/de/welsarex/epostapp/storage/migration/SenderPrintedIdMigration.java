/*
 * Upgrades the letter cache to schema 56 by adding a nullable integer column and clearing every
 * letter's etag.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class SenderPrintedIdMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Runs only when crossing 56: 55 to 56 migrates, 56 to 57 does not.
        if (oldVersion < 56 && 56 <= newVersion)
            migrate(db);
    }

    @Override
    void migrate(DatabaseWrapper databaseWrapper) {
        addSenderPrintedIdColumn(databaseWrapper);
        resetEtag(databaseWrapper);
    }

    private void addSenderPrintedIdColumn(DatabaseWrapper databaseWrapper) {
        // Nullable, so existing rows need no default and get null.
        final String sql = String.format("ALTER TABLE %s ADD COLUMN %s integer null;", "epost_cache_letter", "sender_printed_id");
        databaseWrapper.execSQL(sql);
    }

    private void resetEtag(DatabaseWrapper databaseWrapper) {
        databaseWrapper.execSQL("UPDATE epost_cache_letter SET etag = '';");
    }
}
