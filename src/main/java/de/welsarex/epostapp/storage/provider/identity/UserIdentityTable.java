/*
 * Declares the cache table of user identities, holding salutation, last name and first name,
 * sorted by lastname and then firstname. Unlike the address field tables, each name column allows
 * null and defaults to '' when omitted. Databases older than version 21 get the table created on
 * upgrade.
 */
package de.welsarex.epostapp.storage.provider.identity;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class UserIdentityTable extends TableUriHandler {
    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheUserIdentity");

    public UserIdentityTable() {
        super("EPostCacheUserIdentity", "EPostCacheUserIdentity", "EPostCacheUserIdentities", "epost_cache_user_identiy", "lastname,firstname", "create table " + "epost_cache_user_identiy" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "salutation text null default '',"
                + "lastname text null default '',"
                + "firstname text null default ''"
                + ");");
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
        // This repeats the constructor's create SQL, so a column change must be made in both
        // places. For example, 20→56 creates the table, while 21→56 does nothing.
        if (oldVersion < 21) {
            db.execSQL("create table " + "epost_cache_user_identiy" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "salutation text null default '',"
                    + "lastname text null default '',"
                    + "firstname text null default ''"
                    + ");");
        }
    }


}
