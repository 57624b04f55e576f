/*
 * Reads and writes rows of the address-field table through the content resolver, keyed by nine
 * identifying columns. findAddressId looks up a row by an exact match on all nine.
 * getOrCreateAddress uses that lookup to choose between insert and update, and the ByFeld variants
 * unpack a JsonAddressFeld into those arguments. initResolver must run once, after context is set,
 * before any lookup or write, since they use the cached resolver.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonAddressFeld;
import de.welsarex.epostapp.storage.database.cursor.AddressFeldCursor;
import de.welsarex.epostapp.storage.provider.cache.AddressFeldTable;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

public class AddressFeldDao {

    private static final LogFactory.TaggedLogger log = LogFactory.getLogger(AddressFeldDao.class);
    private ContentResolver contentResolver;
    /**
     * Set by the creator before initResolver is called.
     */
    public Context context;

    protected void initResolver(){
        this.contentResolver = context.getContentResolver();
    }

    public long findAddressId(String company,
                              String firstName,
                              String lastName,
                              String city,
                              String zipCode,
                              String streetName,
                              String houseNumber,
                              String postOfficeBox,
                              String addressAddOn) {
        // 0 means no match; it stays 0 when the query fails, returns a null cursor, or finds no
        // row.
        long result = 0;
        Cursor cursor = null;
        // Each column must equal its argument exactly, so a row that differs in any single column,
        // such as only address_add_on, counts as a different address.
        String where = "(company=?) AND (first_name=?) AND (last_name=?) AND (city=?) AND (zip_code=?)"
                + " AND (street_name=?) AND (house_number=?) AND (post_office_box=?) AND (address_add_on=?)";

        String[] selectionArgs = new String[] {
                company,
                firstName,
                lastName,
                city,
                zipCode,
                streetName,
                houseNumber,
                postOfficeBox,
                addressAddOn
        };


        try {
            // Only _id is fetched; if several rows match, the first in last_name,first_name order
            // wins.
            cursor = contentResolver.query(AddressFeldTable.CONTENT_URI,
                                           new String[] {"_id"},
                                           where,
                                           selectionArgs,
                                           "last_name,first_name");

            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } catch (Exception e) {
            // Any exception, including one from moveToFirst on a null cursor, is logged and
            // swallowed, so callers just see 0.
            log.errorFrom(e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * postalAddress must not be null, because its getters are called directly;
     * getOrCreateAddressByFeld checks for null, but this method does not.
     */
    public long findAddressIdByFeld(JsonAddressFeld postalAddress) {
        return findAddressId(postalAddress.getCompany(),
                           postalAddress.getFirstName(),
                           postalAddress.getLastName(),
                           postalAddress.getCity(),
                           postalAddress.getZipCode(),
                           postalAddress.getStreetName(),
                           postalAddress.getHouseNumber(),
                           postalAddress.getPostOfficeBox(),
                           postalAddress.getAddressAddOn());
    }

    public long getOrCreateAddress(String company,
                                   String firstName,
                                   String lastName,
                                   String city,
                                   String zipCode,
                                   String streetName,
                                   String houseNumber,
                                   String postOfficeBox,
                                   String addressAddOn,
                                   String salutation,
                                   String title) {
        long result = 0;

        ContentValues values = new ContentValues();

        result = findAddressId(company, firstName, lastName, city, zipCode, streetName,
                houseNumber, postOfficeBox, addressAddOn);
        // identifying columns are only written for new rows; salutation and title are always stored
        if (result == 0) {
            values.put("company", company);
            values.put("first_name", firstName);
            values.put("last_name", lastName);
            values.put("city", city);
            values.put("zip_code", zipCode);
            values.put("street_name", streetName);
            values.put("house_number", houseNumber);
            values.put("post_office_box", postOfficeBox);
            values.put("address_add_on", addressAddOn);
        }

        values.put("salutation", salutation);
        values.put("title", title);

        // Example: no match gives 0, so the insert returns a URI such as .../42 and parseId yields
        // 42. A match of 42 instead updates row 42's salutation and title in place.
        if (result == 0) {
            result = ContentUris.parseId(contentResolver.insert(AddressFeldTable.CONTENT_URI,values));
        } else {
            // The update is limited to the found row by _id, and its identifying columns stay
            // unchanged because values holds only salutation and title here.
            contentResolver.update(AddressFeldTable.CONTENT_URI,
                                   values,
                                   "_id=?",
                                   new String[] {String.valueOf(result)});
        }

        return result;
    }

    public long getOrCreateAddressByFeld(JsonAddressFeld postalAddress) {
        // A null address returns -1, not 0, and no row is read or written.
        if(postalAddress == null) return -1;

        return getOrCreateAddress(postalAddress.getCompany(),
                postalAddress.getFirstName(),
                postalAddress.getLastName(),
                postalAddress.getCity(),
                postalAddress.getZipCode(),
                postalAddress.getStreetName(),
                postalAddress.getHouseNumber(),
                postalAddress.getPostOfficeBox(),
                postalAddress.getAddressAddOn(),
                postalAddress.getSalutation(),
                postalAddress.getTitle());
    }

    /**
     * Returns a wrapped cursor that the caller owns and must close; an addressId of 0 or an
     * unknown id yields an empty cursor.
     */
    public AddressFeldCursor queryAddress(String[] projection, long addressId) {
        Cursor cursor = contentResolver.query(AddressFeldTable.CONTENT_URI,
                                              projection,
                                              "_id=?",
                                              new String[] {String.valueOf(addressId)},
                                              "last_name,first_name");

        // Registering the table URI lets the cursor be notified when rows in that table change.
        cursor.setNotificationUri(contentResolver,AddressFeldTable.CONTENT_URI);

        return new AddressFeldCursor(cursor);
    }

}
