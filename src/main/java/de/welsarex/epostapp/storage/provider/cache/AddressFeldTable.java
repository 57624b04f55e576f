/*
 * Declares the cache table of postal address fields for the TableUriHandler base, with default
 * sort "last_name,first_name". In the create statement every column except _id is text not null,
 * so every address part must be supplied, if only as an empty string. Upgrading only creates the
 * table, and only when coming from a version below 19.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

/**
 * Address fields (used by caching layer).
 */
public class AddressFeldTable extends TableUriHandler {

	public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheAddressFeld");

	public AddressFeldTable() {
		super("EPostCacheAddressFeld", "EPostCacheAddressFeld", "EPostCacheAddressesFelder", 
			"epost_cache_address_felder", 
			"last_name,first_name", 
				"create table " + "epost_cache_address_felder" 
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "city text not null," 
					+ "zip_code text not null," 
					+ "post_office_box text not null," 
					+ "company text not null," 
					+ "salutation text not null," 
					+ "title text not null," 
					+ "first_name text not null," 
					+ "last_name text not null," 
					+ "street_name text not null," 
					+ "house_number text not null,"
					+ "address_add_on text not null" 
				+ ");");
	}

	@Override
	public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
			// A database older than 19 has no such table, so the whole table is created. For
			// example, 18→56 creates it, while 19→56 leaves it untouched.
			if (oldVersion < 19) {
				createTable(db);
			}
	}

}
