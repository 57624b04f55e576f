/*
 * Defines the recipient cache table. Each row ties a letter id to an address id and records
 * whether that address receives a copy, and address_id is given as its sort expression. Its
 * upgrade method does nothing for any pair of versions, so the table keeps its created form.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class RecipientCacheProvider extends TableUriHandler {

    public static final Uri URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheRecipient");

    public RecipientCacheProvider() {
        super("EPostCacheRecipient", "EPostCacheRecipient", "EPostCacheRecipients", "epost_cache_recipient", "address_id", "create table " + "epost_cache_recipient" + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "letter_id integer not null,"
            + "address_id integer not null,"
            + "is_recipient_in_copy integer not null" + ");");
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
    }
}
