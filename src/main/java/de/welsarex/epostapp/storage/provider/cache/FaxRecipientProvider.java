/*
 * Declares the epost_cache_fax_recipient table, whose rows pair a letter_id with a faxnumber_id,
 * both required integers, and its content URI. The table is created either from the constructor's
 * schema or by upgradeTable when upgrading from a schema version below 32.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.net.Uri;
import android.provider.BaseColumns;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class FaxRecipientProvider extends TableUriHandler {

    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheFaxRecipient");

    public FaxRecipientProvider() {
        // The same CREATE statement is repeated in upgradeTable, so any column change must be
        // applied to both copies.
        super("EPostCacheFaxRecipient", "EPostCacheFaxRecipient", "EPostCacheFaxRecipients", "epost_cache_fax_recipient", "faxnumber_id",
                "create table epost_cache_fax_recipient("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"letter_id integer not null,"
                +"faxnumber_id integer not null);");
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int fromVersion, int toVersion) {
        // Creates the table only when upgrading from a schema version below 32; toVersion is not
        // consulted.
        if (fromVersion < 32) {
            db.execSQL("create table epost_cache_fax_recipient("
                    +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +"letter_id integer not null,"
                    +"faxnumber_id integer not null);");
        }
    }

}
