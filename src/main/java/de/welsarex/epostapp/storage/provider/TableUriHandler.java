package de.welsarex.epostapp.storage.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public abstract class TableUriHandler implements UriHandler {

    private final String tableName;
    private final String sortOrder;
    private final String createSql;
    private final Uri contentUri;
    private final String dirType;
    private final String itemType;

    /**
     * Base class for URIs that read and write sql table records.
     *
     * @param apiPath            the table name in the uri path of this table's URI
     * @param itemTypeSubString  the cursor type substring for a single record in this table
     * @param dirTypeSubString   the cursor type substring for table
     * @param tableName          the table name in terms of sqlite
     * @param sortOrder          the default sortOrder for select statements.
     * @param createSql          sql full table creation sql statement
     */
    public TableUriHandler(String apiPath, String itemTypeSubString, String dirTypeSubString, String tableName,
                           String sortOrder, String createSql) {
        this.tableName = tableName;
        this.sortOrder = sortOrder;
        this.createSql = createSql;
        // create URIs
        this.contentUri = Uri.parse("content://de.welsarex.epostapp.contentprovider/" + apiPath);
        // MIME types follow the Android cursor convention: dir for the whole table, item for a
        // single record.
        this.dirType = "vnd.android.cursor.dir/" + dirTypeSubString;
        this.itemType = "vnd.android.cursor.item/" + itemTypeSubString;
    }

    // class methods

    @Override
    public void createTable(DatabaseWrapper db) {
        db.execSQL(createSql);
    }

    @Override
    public String getType(DatabaseWrapper db, BaseCacheProvider.CacheUri type, Uri uri) {
        // SPECIAL URIs have no MIME type here.
        switch (type.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                return this.dirType;
            case URI_MATCH_TYPE_RECORD:
                return this.itemType;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(DatabaseWrapper db, BaseCacheProvider.CacheUri type, Uri uri, Context ctx, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Use the sort order the client wants, or the default one.
        final String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = this.sortOrder;
        } else {
            orderBy = sortOrder;
        }
        // Stays null for SPECIAL URIs, so such queries return null.
        Cursor result = null;
        switch (type.getMatchType()) {
            case URI_MATCH_TYPE_TABLE: {
                result = db.query(this.tableName, projection, selection, selectionArgs,
                        null, null, orderBy);
                // The notification URI is the table URI for record queries too. A change notified
                // on the table URI therefore reaches observers of single records.
                result.setNotificationUri(ctx.getContentResolver(), contentUri);
                break;
            }
            case URI_MATCH_TYPE_RECORD: {
                long rowId = ContentUris.parseId(uri);
                // The caller's selection is put in parentheses, so an OR inside it cannot bypass
                // the id filter. For example, .../EPostCacheLetter/5 with "a=1 OR b=2" becomes
                // "_id = 5 AND (a=1 OR b=2)".
                String selection2 = BaseColumns._ID + " = "+rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
                result = db.query(this.tableName, projection, selection2, selectionArgs,
                        null, null, orderBy);
                result.setNotificationUri(ctx.getContentResolver(), contentUri);
                break;
            }
        }
        return result;
    }

    @Override
    public Uri insert(DatabaseWrapper db, BaseCacheProvider.CacheUri type, Context ctx, ContentValues values) {
        Uri result = Uri.EMPTY;
        // prepare the values for database storage
        prepareValues(values);
        long rowId = db.insert(this.tableName, null, values);
        if (rowId > 0) {
            result = ContentUris.withAppendedId(this.contentUri, rowId);
        }
        return result;
    }

    @Override
    public int delete(DatabaseWrapper db, BaseCacheProvider.CacheUri type, Uri uri, Context ctx, String selection, String[] selectionArgs) {
        int result = 0;
        switch (type.getMatchType()) {
            case URI_MATCH_TYPE_TABLE: {
                result = db.delete(this.tableName, selection, selectionArgs);
                break;
            }
            case URI_MATCH_TYPE_RECORD: {
                long rowId = ContentUris.parseId(uri);
                // Same id-plus-parenthesized-selection rule as query; selectionArgs still bind
                // only the caller's selection.
                result = db.delete(this.tableName, BaseColumns._ID+"=" + rowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            }
            // SPECIAL URIs delete nothing and report 0.
            case URI_MATCH_TYPE_SPECIAL:
                break;
            default: {}
        }
        return result;
    }

    @Override
    public int update(DatabaseWrapper db, BaseCacheProvider.CacheUri type, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        switch (type.getMatchType()) {
            case URI_MATCH_TYPE_TABLE: {
                result = db.update(this.tableName, values, selection, selectionArgs);
                break;
            }
            case URI_MATCH_TYPE_RECORD: {
                long rowId = ContentUris.parseId(uri);
                result = db.update(this.tableName, values, "" + BaseColumns._ID+"=" + rowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            }
            // SPECIAL URIs update nothing and report 0.
            case URI_MATCH_TYPE_SPECIAL:
                break;
            default: {}
        }
        return result;
    }

    /**
     * Do preparations for the values to be written to the database.
     *
     * @param values a modifiable copy of the original values that need to be written to the
     *               database
     */
    public void prepareValues(ContentValues values) {
        // Does nothing by default; subclasses may override.
    }
}
