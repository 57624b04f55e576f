/*
 * Declares the cache address table, holding a display name and an address string and sorted by
 * displayname. prepareValues supplies a display name when the given values have none. upgradeTable
 * does nothing, so this table gets no version-specific changes.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

/**
 * Addresses (used by caching layer).
 */
public class AddressTable extends TableUriHandler {

	public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheAddress");

	public AddressTable() {
		super("EPostCacheAddress", "EPostCacheAddress", "EPostCacheAddresses", 
			"epost_cache_address", "displayname", 
			"create table " + "epost_cache_address" 
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "displayname text not null," 
					+ "epost_address text not null" 
					+ ");");
	}

	/**
	 * Fills in a default display name when none is given.
	 */
	@Override
	public void prepareValues(ContentValues values) {
		// Only the presence of the key is checked. A displayname explicitly mapped to null still
		// counts as present and is passed through unchanged.
		if (!values.containsKey("displayname")) {
			// Resources.getSystem() reads the framework's own "untitled" string, not an app
			// resource, in the device's language.
			values.put("displayname",
					Resources.getSystem().getString(android.R.string.untitled));
		}
	}

	@Override
	public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
	}

}
