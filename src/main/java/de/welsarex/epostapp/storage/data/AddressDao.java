package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonAddress;
import de.welsarex.epostapp.storage.database.cursor.EpostAddressCursor;
import de.welsarex.epostapp.storage.provider.cache.AddressTable;
import de.welsarex.epostapp.tools.CursorUtils;

/**
 * Stores E-POST addresses in epost_cache_address, one row per pair of display name and address.
 */
public class AddressDao {

    private ContentResolver contentResolver;
    public Context context;

    /**
     * Must run after context is set.
     */
    protected void initResolver() {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the row with this display name and address, or 0 when there is none.
     */
    public long findAddressId(JsonAddress address) {
        long result = 0;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AddressTable.CONTENT_URI, new String[]{"_id"},
                    "epost_address=? AND displayname=?",
                    new String[]{address.getEpostAddress(), address.getDisplayName()}, "_id");
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns the id of the matching row, inserting one when none matches. A null address gives 0.
     */
    public long getOrCreateAddress(JsonAddress address) {
        if (address == null) {
            return 0;
        }
        long result = findAddressId(address);
        if (result == 0) {
            ContentValues values = new ContentValues();
            values.put("displayname", address.getDisplayName());
            values.put("epost_address", address.getEpostAddress());
            result = ContentUris.parseId(contentResolver.insert(AddressTable.CONTENT_URI, values));
        }
        return result;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public EpostAddressCursor queryById(String[] projection, long addressId) {
        Cursor cursor = contentResolver.query(AddressTable.CONTENT_URI, projection, "_id=?",
                new String[]{String.valueOf(addressId)}, null);
        cursor.setNotificationUri(contentResolver, AddressTable.CONTENT_URI);
        return new EpostAddressCursor(cursor);
    }

    /**
     * Returns the stored E-POST address of the row, or null when there is no such row.
     */
    public String getAddress(long addressId) {
        String result = null;
        EpostAddressCursor cursor = queryById(new String[]{"_id", "epost_address"}, addressId);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getEpostAddress();
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }
}
