/*
 * When an upgrade crosses version 50, adds thumbnail_uri, thumbnail_supported, thumbnail_loading
 * and sha256 columns to cached safeservice documents. It then lowers every document's
 * filesystem_modified by one.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class ThumbnailMigration extends SchemaMigration {

    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 50 && 50 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        addThumbnailUriColumn(db);
        addThumbnailSupportedColumn(db);
        addThumbnailLoadingColumn(db);
        addSha256Column(db);
        // The decrement runs after the columns are added and touches every row; a stored 0 becomes
        // -1.
        decrementFilesystemModified(db);
    }

    /**
     * thumbnail_supported and thumbnail_loading cannot be null and start at 0 for existing rows.
     */
    private void addThumbnailSupportedColumn(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;",
                "epost_cache_safeservice_document", "thumbnail_supported", String.valueOf(0)));
    }

    /**
     * thumbnail_uri and sha256 are nullable text, so existing rows hold null until something
     * writes them.
     */
    private void addThumbnailUriColumn(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s text;",
                "epost_cache_safeservice_document", "thumbnail_uri"));
    }

    private void addThumbnailLoadingColumn(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;",
                "epost_cache_safeservice_document", "thumbnail_loading", String.valueOf(0)));
    }

    private void decrementFilesystemModified(DatabaseWrapper db) {
        db.execSQL(String.format("UPDATE %s SET %s = %s - 1",
                "epost_cache_safeservice_document", "filesystem_modified", "filesystem_modified"));
    }

    private void addSha256Column(DatabaseWrapper db) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s text;",
                "epost_cache_safeservice_document", "sha256"));
    }
}
