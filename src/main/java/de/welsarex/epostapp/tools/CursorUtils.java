/*
 * Null-tolerant Cursor checks: a null or closed cursor counts as having no rows, and closeQuietly
 * closes a cursor only while it is still open.
 */
package de.welsarex.epostapp.tools;

import android.database.Cursor;

public class CursorUtils {

	public static boolean isOpen(Cursor cursor) {
		return cursor != null && !cursor.isClosed();
	}

	public static boolean hasRows(Cursor cursor) {
		return isOpen(cursor) && cursor.getCount() > 0;
	}

	public static boolean hasSingleRow(Cursor cursor) {
		return isOpen(cursor) && cursor.getCount() == 1;
	}

	public static void closeQuietly(android.database.Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
