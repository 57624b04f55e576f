package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.storage.provider.cache.FaxNumberProvider;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

/**
 * Hermod for managing fax numbers.
 * <p/>
 * Every fax number can only exist once in the database, so
 * {@link #getOrCreateFaxNumberId(String)} checks if the fax number exist before setting it.
 * <p/>
 * This hermod abstracts working with cursors or ids for faxnumber provider.
 */
public class FaxNumberStorage {
	
	private static final LogFactory.TaggedLogger log = LogFactory
			.getLogger(FaxNumberStorage.class);

	/** The context used to get the content resolver. */
	public Context context;


	/**
	 * gets the id for the given fax number or {@code 0}, if the fax number was not found.
	 *
	 * @param faxnumber            the faxnumber
	 * @return the fax number id
	 */
	public long getFaxNumberId(String faxnumber) {
		// Returns 0 for a null fax number, when nothing is found, or when the query fails;
		// failures are only logged.
		Cursor cursor = null;
		long id = 0;
		ContentResolver resolver = context.getContentResolver();

		try {
			String selection = "(faxnumber=?)";

			String[] selectionArgs = {faxnumber};
			String[] projection = {"_id"};
			if (faxnumber != null) {
				cursor = resolver.query(
						FaxNumberProvider.CONTENT_URI,
						projection,
						selection,
						selectionArgs,
						"faxnumber");

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();

					id = cursor.getLong(cursor.getColumnIndex("_id"));
				}
			}
		} catch (Exception ex) {
			log.errorFrom(ex);
		} finally {
			CursorUtils.closeQuietly(cursor);
		}

		return id;
	}

	/**
	 * Gets the id for a fax number from storage.
	 * If it doesn't find it, it inserts the fax number and gives back the newly created id.
	 *
	 * @param faxnumber            the faxnumber
	 * @return the or create fax number id
	 */
	public long getOrCreateFaxNumberId(String faxnumber) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// A result of 0 means "not found", so a row is inserted only in that case. This check is
		// what keeps each fax number stored once.
		long faxNumberId = getFaxNumberId(faxnumber);

		if (faxNumberId == 0) {
			values.put("faxnumber", faxnumber);
		}


		return (faxNumberId != 0)
				? faxNumberId
				: ContentUris.parseId(resolver.insert(FaxNumberProvider.CONTENT_URI, values));
	}

	/**
	 * Query fax numbers from storage.
	 *
	 * @param projection            the projection
	 * @param id            the id of the fax number
	 * @return the fax number cursor
	 */
	public Cursor queryFaxNumbers(String[] projection, long id) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver
				.query(FaxNumberProvider.CONTENT_URI,
						projection,
						"_id=?",
						new String[]{String.valueOf(id)},
						"faxnumber");
		// The caller owns the returned cursor and must close it.
		cursor.setNotificationUri(resolver, FaxNumberProvider.CONTENT_URI);
		return cursor;
	}

	/**
	 * Gets the fax number with the given id.
	 *
	 * @param id            the id
	 * @return the fax number
	 */
	public String getFaxNumber(long id) {
		Cursor cursor = null;
		String faxNumber = "";

		// Ids below 1 never match a row, so "" is returned without running a query. Query errors
		// also give "".
		if (id < 1) {
			return faxNumber;
		}

		try {
			String[] projection = new String[]{"faxnumber"};
			String selection = String.format("%s = ?", "_id");

			String[] selectionArgs = new String[]{
					String.valueOf(id)};

			cursor = context.getContentResolver().query(
					FaxNumberProvider.CONTENT_URI,
					projection,
					selection,
					selectionArgs,
					"faxnumber");

			if (cursor.moveToFirst()) {
				faxNumber = cursor.getString(0);
			}

		} catch (Exception ex) {
			faxNumber = "";
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
		return faxNumber;
	}
}
