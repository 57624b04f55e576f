/*
 * Declares the epost_cache_fax_number table, with an autoincrement _id and a faxnumber text column
 * defaulting to '', and its content URI. The table is created either from the constructor's schema
 * or by upgradeTable when upgrading from a schema version below 21.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.net.Uri;
import android.provider.BaseColumns;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class FaxNumberProvider extends TableUriHandler {

    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheFaxNumber");

    public FaxNumberProvider() {
        // The same CREATE statement appears in upgradeTable, so a schema change has to be made in
        // both places.
        super("EPostCacheFaxNumber", "EPostCacheFaxNumber", "EPostCacheFaxNumbers", "epost_cache_fax_number", "faxnumber",
                "create table epost_cache_fax_number("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"faxnumber text null default '');");
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int fromVersion, int toVersion) {
        // Creates the table only for databases older than version 21; toVersion is ignored.
        if (fromVersion < 21) {
            db.execSQL("create table epost_cache_fax_number("
                    +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +"faxnumber text null default '');");
        }
    }

}
