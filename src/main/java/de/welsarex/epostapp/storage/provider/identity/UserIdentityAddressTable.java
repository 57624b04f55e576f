/*
 * Declares a link table that pairs a user identity id with an address id, sorted by
 * user_identity_id and then address_id. Both ids are plain not null integers without a declared
 * foreign key. Upgrading creates the table only for databases older than version 21.
 */
package de.welsarex.epostapp.storage.provider.identity;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class UserIdentityAddressTable extends TableUriHandler {

    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheUserIdentityAddress");

    public UserIdentityAddressTable() {
        super("EPostCacheUserIdentityAddress", "EPostCacheUserIdentityAddress", "EPostCacheUserIdentityAddresses", "epost_cache_user_identiy_address", "user_identity_id,address_id", "create table " + "epost_cache_user_identiy_address"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_identity_id integer not null,"
                + "address_id  integer not null"
                + ");");
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
        // The create SQL here duplicates the constructor's, so both must change together. For
        // example, 20→56 creates the table, while 21→56 leaves it alone.
        if (oldVersion < 21) {
            db.execSQL("create table " + "epost_cache_user_identiy_address" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "user_identity_id integer not null,"
                    + "address_id  integer not null"
                    + ");");
        }
    }
}
