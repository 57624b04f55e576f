package de.welsarex.epostapp.storage.provider.cache2;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

/**
 * This class is responsible for providing the folder related database artifacts for
 * the underlying database layer. These are associated with the table in the database layer
 * and the corresponding DDL script as well as meta data, like name and URI schemes.
 */
public class FolderCacheProvider
        extends TableUriHandler {

    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheSafeServiceFolder");

    public FolderCacheProvider() {
        super(
                /* path = */ "EPostCacheSafeServiceFolder",
                /* tableName = */ "EPostCacheSafeServiceFolder",
                /* typeListName = */ "EPostCacheSafeServiceFolders",
                /* databaseTableCreator = */ "epost_cache_safeservice_folder",
                /* defaultOrder = */ "info_name COLLATE NOCASE",
                /* sqlCreateTableScript = */ "create table epost_cache_safeservice_folder" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "parent_folder_id integer," +
                "parent_folder_uid text," +
                "folder_uid text not null," +
                "info_name text not null," +
                "nested_set_level integer default 0 not null" +
                ");");
    }

    @Override
    public void upgradeTable(DatabaseWrapper database, int oldVersion, int newVersion) {

    }
}
