/*
 * Defines the cache table of letter attachments, sorted by sort_index, with columns for loading
 * progress, page count, encryption and local decryption. upgradeTable applies steps keyed to
 * versions 25, 35, 37, 38 and 40. Each step runs only when the upgrade crosses its version, and
 * the steps run in ascending order, so later steps can use columns added by earlier ones. The
 * version 40 step fills attachment_id through backfillAttachmentIds and then rebuilds the table
 * through a temporary copy.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.errors.CrashReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attachments (used by caching layer).
 */
public class AttachmentTable extends TableUriHandler {

	public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheAttachment");

	public AttachmentTable() {
		super("EPostCacheAttachment", "EPostCacheAttachment", "EPostCacheAttachments", 
			"epost_cache_attachment", 
			"sort_index", 
				"create table " + "epost_cache_attachment"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "letter_id integer not null," 
					+ "attachment_id text not null," 
					+ "cid text not null," 
					+ "filename text not null,"
					+ "file_uri text," 
					+ "is_inline integer not null," 
					+ "content_type text not null,"
					+ "size integer not null,"
					+ "size_loaded integer not null,"
					+ "loaded integer not null," 
					+ "loading integer not null,"
					+ "page_count integer default 0 not null ,"
					+ "sort_index integer not null,"
					+ "is_encrypted integer default 0 not null,"
					+ "is_local_decryption_done integer default 0 not null,"
					+ "is_local_decryption_running integer default 0 not null,"
					+ "is_marked_for_delete integer default 0 not null"
					+ ");");
	}

	@Override
	public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion){
		// A step runs only if oldVersion is below its version and newVersion reaches it. For
		// example, 24→30 adds page_count, while 25→30 skips it.
		if (oldVersion < 25 && 25 <= newVersion) {
			db.execSQL("ALTER TABLE " + "epost_cache_attachment"
					+" ADD COLUMN page_count integer default 0 not null;");
		}

		if (oldVersion < 35 && 35 <= newVersion) {
			db.execSQL("ALTER TABLE " + "epost_cache_attachment"
					+" ADD COLUMN is_encrypted integer default 0 not null;");

			// After the column is added, every existing row is set to 0 explicitly.
			db.execSQL("UPDATE " + "epost_cache_attachment"+ " SET is_encrypted = 0;");
		}

		if (oldVersion < 37 && 37 <= newVersion) {
			// Marks rows with one of the three PKCS#7 content types as encrypted. This relies on
			// is_encrypted existing; an upgrade from below 35 has already added that column
			// earlier in this same call.
			db.execSQL("UPDATE " + "epost_cache_attachment"
					+" SET is_encrypted = 1"
					+" WHERE (content_type = 'application/pkcs7-mime') OR (content_type = 'application/pkcs7') OR (content_type = 'application/x-pkcs7-mime') ;");
		}

		if (oldVersion < 38 && 38 <= newVersion) {
			db.execSQL("ALTER TABLE " + "epost_cache_attachment"
					+" ADD COLUMN is_local_decryption_done integer default 0 not null;");
			db.execSQL("ALTER TABLE " + "epost_cache_attachment"
					+" ADD COLUMN is_local_decryption_running integer default 0 not null;");

			// Both new flags start at 0 for all existing rows.
			db.execSQL("UPDATE " + "epost_cache_attachment"+ " SET is_local_decryption_done = 0;");
			db.execSQL("UPDATE " + "epost_cache_attachment"+ " SET is_local_decryption_running = 0;");
		}

		if (oldVersion < 40 && 40 <= newVersion) {
			// The default '' lets a not null column be added to a table that already holds rows.
			// The backfill below then overwrites it wherever a link matches.
			db.execSQL("ALTER TABLE " + "epost_cache_attachment"
					+" ADD COLUMN attachment_id text default '' not null;");
			backfillAttachmentIds(db);
			
			//remove envelope link
			db.execSQL("ALTER TABLE " + "epost_cache_attachment"+ " RENAME TO " + "epost_cache_attachment"+"_TEMP;");
			db.execSQL("create table " + "epost_cache_attachment"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "letter_id integer not null,"
					+ "attachment_id text not null,"
					+ "cid text not null,"
					+ "filename text not null,"
					+ "file_uri text,"
					+ "is_inline integer not null,"
					+ "content_type text not null,"
					+ "size integer not null,"
					+ "size_loaded integer not null,"
					+ "loaded integer not null,"
					+ "loading integer not null," 
					+ "page_count integer default 0 not null ,"
					+ "sort_index integer not null,"
					+ "is_encrypted integer default 0 not null,"
					+ "is_local_decryption_done integer default 0 not null,"
					+ "is_local_decryption_running integer default 0 not null"
					+ ");");
			
			//copy from backup table to this
			StringBuilder columns = new StringBuilder();
			columns.append("_id, ");
			columns.append("_id, ");
			columns.append("letter_id, ");
			columns.append("attachment_id, ");
			columns.append("cid, ");
			columns.append("filename, ");
			columns.append("file_uri, ");
			columns.append("is_inline, ");
			columns.append("content_type, ");
			columns.append("size, ");
			columns.append("size_loaded, ");
			columns.append("loaded, ");
			columns.append("loading, ");
			columns.append("page_count, ");
			columns.append("sort_index, ");
			columns.append("is_encrypted, ");
			columns.append("is_local_decryption_done, ");
			// The last name has no trailing comma. The same list text serves as both the INSERT
			// target and the SELECT list, so values map by position.
			columns.append("is_local_decryption_running");
			
			db.execSQL("INSERT INTO "+" " +"epost_cache_attachment ("+columns.toString()+") SELECT "+columns.toString()+" FROM "+"epost_cache_attachment"+"_TEMP;");
			
			//drop backup table
			db.execSQL("DROP TABLE " + "epost_cache_attachment"+"_TEMP;");
			
			
			
		}

    }
	
	CrashReporter errorReporter;
	
	/**
	 * Derives the attachment id of each row from its envelope self link.
	 */
	private void backfillAttachmentIds(DatabaseWrapper db){
		// The greedy leading .* makes the group everything after the last "/attachments/" in the
		// link. For example, ".../letters/7/attachments/a%2520b" yields "a%2520b".
		Pattern pattern = Pattern.compile(".*/attachments/(.*)");
		
		String table = "epost_cache_attachment";
		String[] columns = {"_id","envelope_links_self_href"};
		Cursor c = db.query(table, columns, null, null, null, null, null);
		try {
			// The hasRows check guards moveToFirst, so an empty table skips the loop entirely.
			if(CursorUtils.hasRows(c)){
				c.moveToFirst();
				
				do {
					long id = c.getLong(0);
					String selfHref = c.getString(1);
					
					Matcher m = pattern.matcher(selfHref);
					
					// A row whose link has no "/attachments/" segment keeps attachment_id as ''.
					if(m.matches()){
						try {
							// The id is URL-decoded twice to undo double encoding. For example,
							// "a%2520b" becomes "a%20b" and then "a b".
							String attachmentId = URLDecoder.decode(
									URLDecoder.decode(m.group(1),"UTF-8"),
									"UTF-8");
							
							// sqlEscapeString quotes the decoded id, so an apostrophe in it does
							// not end the SQL literal. The row id is a long and is appended as
							// plain digits.
							db.execSQL(
									"UPDATE "+"epost_cache_attachment"
									+ " SET attachment_id" + " = "
									+ DatabaseUtils.sqlEscapeString(attachmentId) + " "
									+ "WHERE _id = "+id);
						} catch (UnsupportedEncodingException e) {
							// This branch is reached only if UTF-8 is unknown. That row then keeps
							// its default and the loop moves on to the next one.
							errorReporter.handleError(e);
							Log.e(AttachmentTable.class.getSimpleName(), "UTF-8 not supported? Really!", e);
						}
					}
				} while (c.moveToNext());
			}
		} finally {
			// The cursor is closed in finally, so it is closed even when an update throws.
			CursorUtils.closeQuietly(c);
		}
	}

}
