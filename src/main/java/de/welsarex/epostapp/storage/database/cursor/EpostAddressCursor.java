/*
 * Reads the 'displayname' and 'epost_address' columns as strings, creating each CursorColumn on
 * first use and reusing it afterwards.
 */
package de.welsarex.epostapp.storage.database.cursor;

import android.database.Cursor;

import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

public class EpostAddressCursor extends CursorWrapper {

	public EpostAddressCursor(final Cursor cursor) {
		super(cursor);
	}

	/**
	 * Null until getDisplayName first runs.
	 */
	CursorColumn	displayName;

	/**
	 * 
	 * @return 'displayname' as {@link String}
	 */
	public String getDisplayName() {
		if (displayName == null) {
			displayName = new CursorColumn(this, "displayname");
		}
		return displayName.getString();
	}

	CursorColumn	epostAddress;

	/**
	 * 
	 * @return 'epost_address' as {@link String}
	 */
	public String getEpostAddress() {
		if (epostAddress == null) {
			epostAddress = new CursorColumn(this, "epost_address");
		}
		return epostAddress.getString();
	}

}
