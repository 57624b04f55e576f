/*
 * Contract for handlers that own a cache table. BaseCacheProvider passes each call the open
 * database and the matched CacheUri, whose match type tells table, record and special requests
 * apart. CacheUri forwards createTable and upgradeTable only for table-type entries, so each table
 * is created or upgraded once even when several URIs share its handler.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

/**
 * Handler for the URIs of a cache table.
 */
public interface UriHandler extends BaseColumns, HandlerBase {

    int update(DatabaseWrapper db, BaseCacheProvider.CacheUri tabke, Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(DatabaseWrapper db, BaseCacheProvider.CacheUri tabke, Uri uri, Context ctx, String selection, String[] selectionArgs);

    Cursor query(DatabaseWrapper db, BaseCacheProvider.CacheUri tabke, Uri uri, Context ctx, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(DatabaseWrapper db, BaseCacheProvider.CacheUri tabke, Context ctx, ContentValues values);

    String getType(DatabaseWrapper db, BaseCacheProvider.CacheUri type, Uri uri);

    void createTable(DatabaseWrapper db);

    void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion);
}
