/*
 * Owns the SQLite table that caches letters. It gives the full create statement for new databases,
 * and it walks existing databases through the ordered SchemaVersion upgrade steps. It answers
 * content-URI reads for the whole table, a single row, the joined list view and the unread count.
 * Each read path registers its cursor on one of the three public URIs, so a cursor sees a change
 * only when the writer notifies that same URI. The nested enums map the integer codes stored in
 * the delivery_state and letter_state columns to named values.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.BaseCacheProvider.CacheUri;
import de.welsarex.epostapp.storage.provider.TableUriHandler;
import de.welsarex.epostapp.tools.LogFactory;

public class LetterCacheProvider extends TableUriHandler {

    /**
     * These are the notification URIs. LETTER_URI serves table and single-row cursors,
     * LIST_VIEW_URI serves the joined list query and UNREAD_COUNT_URI serves the unread query, so
     * a writer must notify the one a reader watches.
     */
    public static final Uri LIST_VIEW_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheLetterForListViews");
    public static final Uri UNREAD_COUNT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheLetterUreadCount");
    public static final Uri LETTER_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheLetter");

    public LetterCacheProvider() {
        // The create statement is the current full schema for fresh installs, so any column added
        // here needs a matching SchemaVersion step for upgraded databases to end with the same
        // columns. The defaults line up with the enums below: delivery_state 3 is
        // DeliveryState.not_set and letter_state 0 is LetterState.SENT. The dir name
        // EPostCacheLetters is the same one getType returns for table URIs.
        super("EPostCacheLetter", "EPostCacheLetter", "EPostCacheLetters", "epost_cache_letter", "sent_date DESC", "create table " + "epost_cache_letter" + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "letter_uid text not null,"
            + "folder_id text not null,"
            + "sender_id text not null,"
            + "sent_date text null,"
            + "subject text null,"
            + "is_read integer null,"
            + "sort_index integer null,"
            + "has_attachments integer null,"
            + "letter_type_id integer null,"
            + "content text null,"
            + "content_loaded integer null,"
            + "recipients_string text null,"
            + "recipients_cc_string text null,"
            + "fax_recipients_string text null,"
            + "recipients_printed_string text null,"
            + "is_local_only integer default 0 not null,"
            + "is_marked_for_delete integer default 0 not null,"
            + "letter_parent_id integer null, "
            + "has_unsaved_modifications integer null,"
            + "has_encrypted_attachments integer default 0 not null,"
            + "is_draft integer default 0 not null,"
            + "etag text null,"
            + "letter_state integer default 0 not null,"
            + "delivery_state integer default 3 not null,"
            + "delivery_failure_code integer default 0 not null,"
            + "fax_sender_string text null,"
            + "frankit_id_string text null,"
            + "is_eidas integer default 0 not null,"
            + "sender_printed_id integer null" + ");");
    }

    /**
     * Selects each letter id that has at least one attachment with one of three PKCS#7 MIME types,
     * and DISTINCT keeps a letter with two such attachments to one row. The like patterns hold no
     * wildcards, so SQLite treats them as case-insensitive equality for ASCII, and
     * 'Application/PKCS7-MIME' also matches. Only the v35 step calls this, and the
     * epost_cache_attachment table must exist by then.
     */
    private static String getEncryptedLetterIdsQuery() {
        return "SELECT DISTINCT l._id  FROM "
            + "epost_cache_letter" + " AS l, " + "epost_cache_attachment" + " AS a" +
            " WHERE l._id = a.letter_id" +
            " AND (a.content_type like 'application/pkcs7-mime'" +
            " OR a.content_type like 'application/pkcs7'" +
            " OR a.content_type like 'application/x-pkcs7-mime')";
    }

    /**
     * Maps the match kind to a MIME type: dir for the whole table and item for a single row.
     */
    @Override public String getType(DatabaseWrapper db, CacheUri cacheUri, Uri uri) {
        switch (cacheUri.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                return "vnd.android.cursor.dir/EPostCacheLetters";
            case URI_MATCH_TYPE_RECORD:
                return "vnd.android.cursor.item/EPostCacheLetter";
            // Among special matches only the list view has a type, so the unread-count match and
            // any other special match give null.
            case URI_MATCH_TYPE_SPECIAL: {
                switch (cacheUri) {
                    case URI_MATCH_MAILBOXSERVICE_LETTERS_FOR_LIST_VIEW:
                        return "vnd.android.cursor.dir/EPostCacheLetterForListViews";
                    default:
                        return null;
                }
            }
            default:
                return null;
        }
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Runs every step whose version lies in (oldVersion, newVersion], in enum declaration
        // order. Example: oldVersion 33 and newVersion 40 run v34, v35, v39 and v40, while v33
        // counts as already applied and is skipped. The order matters because v40 copies columns
        // that earlier steps add.
        for (SchemaVersion schemaVersion : SchemaVersion.values()) {
            if ((oldVersion < schemaVersion.getVersion()) && (schemaVersion.getVersion() <= newVersion)) {
                schemaVersion.upgrade(db);
            }
        }
    }

    @Override
    public Cursor query(DatabaseWrapper db, CacheUri cacheUri, Uri uri, Context context, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        // A null or empty sort falls back to newest sent first, the same expression the
        // constructor is given.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "sent_date DESC";
        }

        Cursor cursor = null;
        switch (cacheUri.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                // Whole-table read, with the caller's selection and arguments passed through
                // unchanged.
                cursor = db.query("epost_cache_letter", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(context.getContentResolver(), LETTER_URI);
                break;
            case URI_MATCH_TYPE_RECORD:
                // The row id comes from the URI's last path segment. The caller's selection is
                // ANDed inside parentheses, so an OR in it cannot reach rows beyond this id.
                // Example: .../EPostCacheLetter/42 with selection "is_read = 0" gives "_id = 42
                // AND (is_read = 0)".
                long rowId = ContentUris.parseId(uri);
                cursor = db.query("epost_cache_letter", projection, "_id = " +
                    rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null,
                    null, sortOrder);
                cursor.setNotificationUri(context.getContentResolver(), LETTER_URI);
                break;
            case URI_MATCH_TYPE_SPECIAL: {
                switch (cacheUri) {
                    case URI_MATCH_MAILBOXSERVICE_LETTERS_FOR_LIST_VIEW: {
                        cursor = queryListView(db, context, projection, selection, selectionArgs, sortOrder);
                    }
                    break;
                    case URI_MATCH_MAILBOXSERVICE_UNREAD_LETTERS_COUNT: {
                        cursor = queryUnreadCount(db, context, projection, selection, selectionArgs, sortOrder);

                    }
                    break;
                    default:
                        return null;
                }
            }
            // This break is needed: without it the special case would fall into default and return
            // null, dropping the cursor just built.
            break;
            default:
                return null;
        }
        return cursor;
    }

    /**
     * Joins each letter to its sender address, letter type and folder with inner joins, so a
     * letter whose referenced row is absent from any of these tables is left out of the list. The
     * printed-sender table uses a left join, so letters with a null sender_printed_id still
     * appear, with null columns from that table. Every joined table has an _id column, so
     * projection, selection and sort must qualify such names with their table.
     */
    private Cursor queryListView(DatabaseWrapper db, Context context, String[] projection,
                                 String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "sent_date DESC";
        }
        String letterTable = "epost_cache_letter";
        String addressTable = "epost_cache_address";
        String letterTypesTable = "epost_cache_letter_type";
        String foldersTable = "epost_cache_folder";
        String addressPrintedTable = "epost_cache_address_felder";

        String fromExpression = letterTable;
        fromExpression += " INNER JOIN " + addressTable +
            " ON " + letterTable + "." + "sender_id" + " = " + addressTable + "." + "_id";
        fromExpression += " INNER JOIN " + letterTypesTable +
            " ON " + letterTable + "." + "letter_type_id" + " = " + letterTypesTable + "." + "_id";
        fromExpression += " INNER JOIN " + foldersTable +
            " ON " + letterTable + "." + "folder_id" + " = " + foldersTable + "." + "_id";

        fromExpression += " LEFT OUTER JOIN " + addressPrintedTable +
            " ON " + letterTable + "." + "sender_printed_id" + " = " + addressPrintedTable + "." + "_id";

        cursor = db.query(fromExpression, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(context.getContentResolver(), LIST_VIEW_URI);
        return cursor;
    }

    /**
     * Uses the same three inner joins as the list view but leaves out the printed-sender table. It
     * adds no aggregate or filter of its own, so any counting or unread condition must come from
     * the caller's projection and selection.
     */
    private Cursor queryUnreadCount(DatabaseWrapper db, Context context, String[] projection,
                                    String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "sent_date DESC";
        }
        String letterTable = "epost_cache_letter";
        String addressTable = "epost_cache_address";
        String letterTypesTable = "epost_cache_letter_type";
        String foldersTable = "epost_cache_folder";
        String fromExpression = letterTable;
        fromExpression += " INNER JOIN " + addressTable +
            " ON " + letterTable + "." + "sender_id" + " = " + addressTable + "." + "_id";
        fromExpression += " INNER JOIN " + letterTypesTable;
        fromExpression += " ON " + letterTable + "." + "letter_type_id" + " = " + letterTypesTable + "." + "_id";
        fromExpression += " INNER JOIN " + foldersTable;
        fromExpression += " ON " + letterTable + "." + "folder_id" + " = " + foldersTable + "." + "_id";

        cursor = db.query(fromExpression, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor is registered on UNREAD_COUNT_URI rather than LETTER_URI, so only
        // notifications on that URI refresh it.
        cursor.setNotificationUri(context.getContentResolver(), UNREAD_COUNT_URI);
        return cursor;
    }

    /**
     * Ordered upgrade steps for the letter table, run by upgradeTable in declaration order. A new
     * step must go after v42 with a higher version. Each step is picked by its version alone and
     * runs at most once per upgrade call.
     */
    enum SchemaVersion {
        v16(16) {
            @Override
            public void upgrade(DatabaseWrapper db) {

                db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN recipients_string text null;");
                db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN recipients_cc_string text null;");
                db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN recipients_printed_string text null;");

            }
        }, v24(24) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                // SQLite fills the new column with its default 0 on existing rows, so no separate
                // update is needed.
                db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN is_local_only integer default 0 not null;");
            }
        }, v29(29) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN "
                    + "is_marked_for_delete integer default 0 not null;");
            }
        }, v30(30) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                // Clears the delete mark on every existing row.
                db.execSQL("UPDATE epost_cache_letter SET "
                    + "is_marked_for_delete = 0;");
            }
        }, v31(31) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN "
                    + "letter_parent_id integer null;");
            }
        }, v33(33) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                db.execSQL("ALTER TABLE epost_cache_letter ADD COLUMN "
                    + "has_unsaved_modifications integer null;");
            }
        }, v34(34) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                db.execSQL("ALTER TABLE epost_cache_letter" +
                    " ADD COLUMN fax_recipients_string text null;");
            }
        }, v35(35) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                // Adds the flag, sets it to 0 on all rows, then sets it to 1 for letters whose ids
                // the attachment subquery returns. A letter with no attachments, or only other
                // types, stays 0.
                db.execSQL("ALTER TABLE epost_cache_letter" +
                    " ADD COLUMN has_encrypted_attachments integer default 0 not null;");
                db.execSQL("UPDATE epost_cache_letter" +
                    " SET has_encrypted_attachments = 0;");

                String query = "UPDATE epost_cache_letter" +
                    " SET has_encrypted_attachments = 1" +
                    " WHERE _id IN (" + getEncryptedLetterIdsQuery() + ");";

                // Logs the full update statement at trace level before it runs.
                LogFactory.getLogger(LetterCacheProvider.class).trace(query);
                db.execSQL(query);
            }
        }, v39(39) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                // Marks the content as not loaded for every letter that is not local-only;
                // local-only rows keep their content_loaded value.
                db.execSQL("UPDATE epost_cache_letter" +
                    " SET content_loaded = 0" +
                    " WHERE is_local_only = 0;");
            }
        }, v40(40) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                // Rebuilds the table by rename, create, copy and drop. The copy keeps each _id, so
                // letter_id values in the attachment and recipient tables still point at the same
                // letters. Only the 21 listed columns are carried over, and any other column of
                // the old table is gone after the drop.
                String tableName = "epost_cache_letter";
                String oldTableName = tableName + "_TEMP";
                db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + oldTableName + ";");

                db.execSQL("create table " + tableName + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "letter_uid text not null,"
                    + "folder_id text not null,"
                    + "sender_id text not null,"
                    + "sent_date text null,"
                    + "subject text null,"
                    + "is_read integer null,"
                    + "sort_index integer null,"
                    + "has_attachments integer null,"
                    + "letter_type_id integer null,"
                    + "content text null,"
                    + "content_loaded integer null,"
                    + "recipients_string text null,"
                    + "recipients_cc_string text null,"
                    + "fax_recipients_string text null,"
                    + "recipients_printed_string text null,"
                    + "is_local_only integer default 0 not null,"
                    + "is_marked_for_delete integer default 0 not null,"
                    + "letter_parent_id integer null, "
                    + "has_unsaved_modifications integer null,"
                    + "has_encrypted_attachments integer default 0 not null" + ");");

                String columns = "_id, letter_uid, folder_id, sender_id, sent_date, subject, is_read, sort_index, "
                    + "has_attachments, letter_type_id, content, content_loaded, recipients_string, "
                    + "recipients_cc_string, fax_recipients_string, recipients_printed_string, is_local_only, "
                    + "is_marked_for_delete, letter_parent_id, has_unsaved_modifications, has_encrypted_attachments";

                // Both sides name the columns, so the copy does not depend on column order. Every
                // listed column must exist in the renamed table when this runs.
                db.execSQL("INSERT INTO  " + tableName + " ("
                    + columns + ")"
                    + " SELECT "
                    + columns
                    + " FROM " + oldTableName + ";");

                // The renamed table is dropped only after its rows have been copied.
                db.execSQL("DROP TABLE " + oldTableName + ";");
            }
        }, v42(42) {
            @Override
            public void upgrade(DatabaseWrapper db) {
                // Both columns are added before the updates that fill is_draft.
                db.execSQL("ALTER TABLE epost_cache_letter" +
                    " ADD COLUMN is_draft integer default 0 not null;");
                db.execSQL("ALTER TABLE epost_cache_letter" +
                    " ADD COLUMN etag text null;");

                db.execSQL("UPDATE epost_cache_letter" +
                    " SET is_draft = 0;");
                // Existing local-only letters become drafts, and all other rows keep the 0 set
                // just above.
                db.execSQL("UPDATE epost_cache_letter" +
                    " SET is_draft = 1" +
                    " WHERE is_local_only = 1;");
            }
        };

        private int version;

        SchemaVersion(int version) {
            this.version = version;
        }

        public abstract void upgrade(DatabaseWrapper db);

        public int getVersion() {
            return version;
        }
    }

    /**
     * These are the codes stored in delivery_state. not_set is 3, the column default, so a row
     * never given a state reads as not_set.
     */
    public enum DeliveryState {
        success(0),
        failure(1),
        in_delivery(2),
        not_set(3);

        public final int code;

        DeliveryState(int validCode) {
            this.code = validCode;
        }

        /**
         * Scans all constants without stopping early; codes are unique, so at most one matches. An
         * unknown code such as 7 returns null, so callers must handle null.
         */
        public static DeliveryState fromValue(int state) {
            DeliveryState deliveryState = null;
            for (DeliveryState next : DeliveryState.values()) {
                if (next.getValue() == state) {
                    deliveryState = next;
                }
            }
            return deliveryState;
        }

        public int getValue() {
            return code;
        }
    }

    /**
     * These are the codes stored in letter_state, and the column default 0 maps to SENT.
     */
    public enum LetterState {
        SENT(0),
        RECEIVED(1),
        DRAFT(2);

        public final int mValue;

        LetterState(int state) {
            mValue = state;
        }

        /**
         * Compares codes, and because codes are unique this holds only for DRAFT itself.
         */
        public boolean isDraft() {
            return mValue == DRAFT.getValue();
        }

        public boolean isSent() {
            return mValue == SENT.getValue();
        }

        /**
         * Unlike DeliveryState.fromValue, an unknown code throws a RuntimeException instead of
         * returning null.
         */
        public static LetterState fromValue(int state) {
            for (LetterState ls : LetterState.values()) {
                if (ls.getValue() == state) {
                    return ls;
                }
            }
            throw new RuntimeException("Invalid value for LetterState");
        }

        public int getValue() {
            return mValue;
        }
    }
}
