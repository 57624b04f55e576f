package de.welsarex.epostapp.storage.provider.cache2;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

/**
 * This class is responsible for providing the document related database artifacts for
 * the underlying database layer. These are associated with the table in the database layer
 * and the corresponding DDL script as well as meta data, like name and URI schemes.
 */
public class DocumentCacheProvider
        extends TableUriHandler
{


    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheSafeServiceDocument");

    public DocumentCacheProvider()
    {
        super(/* path = */ "EPostCacheSafeServiceDocument",
              /* tableName = */ "EPostCacheSafeServiceDocument",
              /* typeListName = */ "EPostCacheSafeServiceDocuments",
              /* databaseTableCreator = */ "epost_cache_safeservice_document",
              /* defaultOrder = */ "name COLLATE NOCASE",
              /* sqlCreateTableScript = */ "create table epost_cache_safeservice_document" +
                  "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                  "document_uid text not null," +
                  "folder_id integer not null," +
                  "name text not null," +
                  "content_type text not null," +
                  "uri text," +
                  "blob_id text," +
                  "pay_status integer," +
                  "size integer default 0," +
                  "filesystem_created integer default 0 not null," +
                  "filesystem_modified integer default 0 not null," +
                  "thumbnail_uri text," +
                  "thumbnail_supported integer default 0 not null," +
                  "thumbnail_loading integer default 0 not null," +
                  "sha256 text" +
              ");");

    }

    @Override
    public void upgradeTable(DatabaseWrapper database, int oldVersion, int newVersion) {
    }
}
