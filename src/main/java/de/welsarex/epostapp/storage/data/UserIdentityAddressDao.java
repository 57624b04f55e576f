/*
 * Maintains the link rows that tie a user identity to addresses stored by AddressDao. Lookups
 * first resolve an address to its id through AddressDao, then search the link table for that
 * identity and id. getOrCreateLink adds a missing link, and replaceAddresses clears an identity's
 * links before adding one per address. Queries take the resolver from context, so context must be
 * set beforehand.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonAddress;
import de.welsarex.epostapp.storage.database.cursor.UserIdentityCursor;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityAddressTable;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

public class UserIdentityAddressDao {

    private static final LogFactory.TaggedLogger log = LogFactory.getLogger(UserIdentityAddressDao.class);

    Context context;
    AddressDao addressDao;

    public long findLinkId(long userIdentityId, long addressId) {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        // 0 means no link; it also results when the query throws, because the exception is logged
        // and swallowed.
        long result = 0;

        try {
            cursor = resolver.query(
                    UserIdentityAddressTable.CONTENT_URI,
                    new String[] {
                            "_id"
                    },
                    "(user_identity_id=?) AND (address_id=?)",
                    new String[] {
                            String.valueOf(userIdentityId), String.valueOf(addressId)
                    },
                    "user_identity_id,address_id");

            if (CursorUtils.hasRows(cursor) && cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            log.errorFrom(e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return result;
    }

    public long findLinkIdByAddress(long userIdentityId, JsonAddress address) {
        long addressId = addressDao.findAddressId(address);
        // An address that is not yet stored (id 0) cannot have a link, so the link table is not
        // queried.
        return addressId > 0 ? findLinkId(userIdentityId, addressId) : 0;
    }

    /**
     * Returns the address_id column of the first link, not the link's _id. With links to addresses
     * 7 and 3, ordering by address_id gives 3, and no link gives 0. Query errors are not caught
     * here.
     */
    public long findLinkIdByIdentity(long userIdentityId) {
        UserIdentityCursor cursor = null;
        try {
            cursor = queryLinks(new String[] {
                                        "_id",
                                        "address_id"
                                },
                                userIdentityId);

            if (CursorUtils.hasRows(cursor) && cursor.moveToFirst()) {
                return cursor.getAddressId();
            } else {
                return 0;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    public long getOrCreateLink(long userIdentityId, JsonAddress address) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        long id = findLinkIdByAddress(userIdentityId, address);
        if (id == 0) {
            // This runs only when no link exists. It reuses an existing address row or inserts
            // one, and the new link's id is parsed from the URI the insert returns.
            long addressId = addressDao.getOrCreateAddress(address);

            values.put("user_identity_id", userIdentityId);
            values.put("address_id", addressId);

            id = ContentUris.parseId(resolver.insert(UserIdentityAddressTable.CONTENT_URI,values));
        }

        return id;
    }

    public void replaceAddresses(long userIdentityId, JsonAddress[] addresses) {
        // All links are removed first, so the identity ends up linked to exactly the given
        // addresses, while the address rows stay in place. A null array just clears the links, and
        // a repeated address finds the link made for its first copy, so no duplicate is added.
        deleteLinks(userIdentityId);

        if (addresses != null) {
            for (JsonAddress address : addresses) {
                getOrCreateLink(userIdentityId, address);
            }
        }
    }

    public void deleteLinks(long userIdentityId) {
        ContentResolver resolver = context.getContentResolver();
        String where = "user_identity_id=?";
        resolver.delete(UserIdentityAddressTable.CONTENT_URI,
                        "(" + where + ")",
                        new String[] { String.valueOf(userIdentityId) });
    }

    /**
     * The caller owns the returned cursor and must close it; the notification URI lets it see
     * changes to the link table.
     */
    public UserIdentityCursor queryLinks(String[] projection, long userIdentityId) {
        ContentResolver resolver = context.getContentResolver();
        String where = "user_identity_id=?";
        Cursor cursor = resolver.query(
                UserIdentityAddressTable.CONTENT_URI,
                projection,
                "(" + where + ")",
                new String[] {String.valueOf(userIdentityId)},
                "user_identity_id,address_id");
        cursor.setNotificationUri(resolver, UserIdentityAddressTable.CONTENT_URI);

        return new UserIdentityCursor(cursor);
    }
}
