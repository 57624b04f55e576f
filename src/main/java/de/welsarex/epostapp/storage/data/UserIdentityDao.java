/*
 * Reads and saves the user identity and reaches its addresses and fax numbers through the link
 * DAOs. Each query on the identity table has no selection and takes the first row ordered by last
 * and first name, so the code treats the table as holding a single identity. saveIdentity writes
 * that row, then rebuilds its address-field, address and fax-number links. The getters combine
 * getIdentityId with the link DAOs to find the linked values.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonUserIdentity;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityTable;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

public class UserIdentityDao {

    private static final LogFactory.TaggedLogger log = LogFactory.getLogger(UserIdentityDao.class);

    Context context;
    AddressDao addressDao;
    UserIdentityAddressDao addressLinkDao;
    UserIdentityAddressFeldDao addressFeldLinkDao;
    /**
     * faxNumberLinkDao maps identities to fax number ids, while faxNumberDao holds the numbers
     * themselves.
     */
    UserIdentityFaxNumberDao faxNumberLinkDao;
    FaxNumberStorage faxNumberDao;

    public String getFullName() {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    UserIdentityTable.CONTENT_URI,
                    new String[] {
                            "firstname", "lastname"
                    },
                    null,
                    null,
                    "lastname,firstname");

            // Returns null when no identity is stored; otherwise the first and last name joined by
            // a single space.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0) + " " + cursor.getString(1);
            } else {
                return null;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    public String getFirstName() {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    UserIdentityTable.CONTENT_URI,
                    new String[] {
                            "firstname"
                    },
                    null, null,
                    "lastname,firstname");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    public String getFaxNumber() {
        Cursor cursor = null;
        try {
            // Chains the identity id to its first linked fax number id and then reads that number;
            // the result is null when no row comes back.
            long faxNumberId = faxNumberLinkDao.getFaxNumberId(
                    getIdentityId());

            cursor = faxNumberDao.queryFaxNumbers(
                    new String[] {
                            "faxnumber"
                    },
                    faxNumberId);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    public String getPostalAddress() {
        long id = getIdentityId();
        // findLinkIdByIdentity returns an address_id, and that id is what getAddress receives
        // here.
        long addressId = addressLinkDao.findLinkIdByIdentity(id);

        return addressDao.getAddress(addressId);
    }

    public long getIdentityId() {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        // Stays 0 when no identity row exists.
        long id = 0;

        try {
            cursor = resolver.query(
                    UserIdentityTable.CONTENT_URI,
                    new String[] {
                            "_id"
                    },
                    null,
                    null,
                    "lastname,firstname");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (SecurityException e) {
            log.errorFrom(e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return id;
    }

    public boolean hasFaxNumber() {
        long id = getIdentityId();
        return faxNumberLinkDao.hasFaxNumber(id);
    }

    public void saveIdentity(JsonUserIdentity userIdentity) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        // The id is looked up before writing, so an existing identity is updated in place and
        // keeps its id for the links below.
        long id = getIdentityId();
        values.put("firstname", userIdentity.getFirstName());
        values.put("lastname", userIdentity.getLastName());
        values.put("salutation", userIdentity.getSalutation());

        if (id == 0) {
            // Example: on an empty table the insert returns a URI ending in the new id, say 5, and
            // all link rebuilding below then uses 5.
            id = ContentUris.parseId(resolver.insert(UserIdentityTable.CONTENT_URI,values));
        } else {
            resolver.update(
                    UserIdentityTable.CONTENT_URI,
                    values,
                    "_id=?",
                    new String[] {
                            String.valueOf(id)
                    });
        }

        // update link addresses belonging to this user identity
        addressFeldLinkDao.replaceAddressFelds(id, userIdentity.getPostalAddresses());
        addressLinkDao.replaceAddresses(id, userIdentity.getEpbAddresses());
        // Each replace call deletes this identity's links of its kind before re-adding, so a null
        // list leaves no links of that kind.
        faxNumberLinkDao.replaceFaxNumbers(id, userIdentity.getFaxNumbers());

    }


}
