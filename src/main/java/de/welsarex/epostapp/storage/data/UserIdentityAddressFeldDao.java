/*
 * Maintains link rows between a user identity and the address-field rows kept by AddressFeldDao.
 * It looks up the address id, then the link, and inserts a link only when none exists.
 * replaceAddressFelds rebuilds an identity's whole set of links.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonAddressFeld;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityAddressFeldTable;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

public class UserIdentityAddressFeldDao {

    private static final LogFactory.TaggedLogger log = LogFactory.getLogger(UserIdentityAddressFeldDao.class);

    Context context;
    AddressFeldDao addressFeldDao;

    public long findLinkId(long userIdentityId, long addressFeldId) {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        long result = 0;

        try {
            cursor = resolver.query(
                    UserIdentityAddressFeldTable.CONTENT_URI,
                    new String[] {
                            "_id"
                    },
                    "(address_feld_id=?) AND (user_identity_id=?)",
                    new String[] {
                            String.valueOf(addressFeldId), String.valueOf(userIdentityId)
                    },
                    "user_identity_id,address_feld_id");

            // No row or a failed query leaves 0, and errors are logged rather than thrown.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            log.errorFrom(e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return result;
    }

    public long findLinkIdByAddressFeld(long userIdentityId, JsonAddressFeld postalAddress) {
        long addressFeldId = addressFeldDao.findAddressIdByFeld(postalAddress);
        // postalAddress must not be null, since findAddressIdByFeld reads its fields. An address
        // that is not stored gives 0 without querying the links.
        return addressFeldId > 0 ? findLinkId(userIdentityId, addressFeldId) : 0;
    }

    public long getOrCreateLink(long userIdentityId, JsonAddressFeld postalAddress) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        long id = findLinkIdByAddressFeld(userIdentityId, postalAddress);
        if (id == 0) {
            // Reuses a matching address-field row or creates one, and updates salutation and title
            // on an existing row before it is linked.
            long addressId = addressFeldDao.getOrCreateAddressByFeld(postalAddress);

            values.put("user_identity_id", userIdentityId);
            values.put("address_feld_id", addressId);

            id = ContentUris.parseId(resolver.insert(UserIdentityAddressFeldTable.CONTENT_URI,values));
        }

        return id;
    }

    public void replaceAddressFelds(long userIdentityId, JsonAddressFeld[] postalAddresses) {
        // Clearing first leaves exactly the given addresses linked. A null array removes all links
        // and adds none, and repeated addresses share one link.
        deleteLinks(userIdentityId);

        if (postalAddresses != null) {
            for (JsonAddressFeld paddr : postalAddresses) {
                getOrCreateLink(userIdentityId, paddr);
            }
        }
    }

    public void deleteLinks(long userIdentityId) {
        ContentResolver resolver = context.getContentResolver();
        String where = "user_identity_id=?";
        // Only link rows are removed; the address-field rows they pointed to remain.
        resolver.delete(
                UserIdentityAddressFeldTable.CONTENT_URI,
                "(" + where + ")",
                new String[] {
                        String.valueOf(userIdentityId)
                });
    }
}
