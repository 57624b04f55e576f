/*
 * Defines the cache table that links letters to printed address entries through letter_id and
 * address_feld_id, with address_feld_id as its sort expression. An upgrade starting below version
 * 19 creates the table through the inherited createTable.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class RecipientPrintedCacheProvider extends TableUriHandler {

    public static final Uri URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheRecipientPrinted");

    public RecipientPrintedCacheProvider() {
        super("EPostCacheRecipientPrinted", "EPostCacheRecipientPrinted", "EPostCacheRecipientsPrinted", "epost_cache_recipient_printed", "address_feld_id", "create table " + "epost_cache_recipient_printed" + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "letter_id integer not null,"
            + "address_feld_id integer not null" + ");");
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Only upgrades starting below version 19 create the table; a database starting at 19 or
        // later is left untouched.
        if (oldVersion < 19) {
            createTable(db);
        }
    }
}
