/*
 * Reads the 'address_id' column of user identity rows as a long, making the CursorColumn on first
 * call and reusing it afterwards.
 */
package de.welsarex.epostapp.storage.database.cursor;

import android.database.Cursor;

import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

public class UserIdentityCursor extends CursorWrapper {

	public UserIdentityCursor(final Cursor cursor) {
		super(cursor);
	}

	CursorColumn	addressId;

	/**
	 * 
	 * @return 'address_id' as long
	 */
	public long getAddressId() {
		if (addressId == null) {
			addressId = new CursorColumn(this, "address_id");
		}
		return addressId.getLong();
	}

}
