/*
 * Upgrades the cached letter table to schema 55 by adding a text column and a non-null integer
 * flag column, then clearing every letter's etag.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class LetterEidasMigration extends SchemaMigration {

    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Runs only when the upgrade crosses 55: 54 to 56 migrates, while 55 to 56 and 50 to 54 do
        // not.
        if (oldVersion < 55 && 55 <= newVersion)
            migrate(db);
    }

    @Override
    void migrate(DatabaseWrapper databaseWrapper) {
        addFrankitIdColumn(databaseWrapper);
        addEidasColumn(databaseWrapper);
        resetEtag(databaseWrapper);
    }

    private void addFrankitIdColumn(DatabaseWrapper databaseWrapper) {
        final String sql = String.format("ALTER TABLE %s ADD COLUMN %s text null;", "epost_cache_letter", "frankit_id_string");
        databaseWrapper.execSQL(sql);
    }


    private void addEidasColumn(DatabaseWrapper databaseWrapper) {
        // The not-null column needs the default 0 so that existing rows get a value when the
        // column is added.
        final String sql = String.format("ALTER TABLE %s ADD COLUMN %s integer default 0 not null;", "epost_cache_letter", "is_eidas");
        databaseWrapper.execSQL(sql);
    }

    private void resetEtag(DatabaseWrapper databaseWrapper) {
        databaseWrapper.execSQL("UPDATE epost_cache_letter SET etag = '';");
    }
}
