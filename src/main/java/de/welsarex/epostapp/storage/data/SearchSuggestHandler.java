/*
 * Builds search suggestions from the cached letters. The typed text is trimmed and wrapped as a
 * LIKE pattern by LetterSelectionArgs, then the letter list view is queried newest first. Each
 * match is copied into a MatrixCursor in the SearchManager suggestion layout, with the sender name
 * falling back to the sender's address.
 */
package de.welsarex.epostapp.storage.data;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import de.welsarex.epostapp.storage.data.access.LetterSelectionArgs;
import de.welsarex.epostapp.storage.provider.CursorUriHandler;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.tools.CursorUtils;

/**
 * Answers the search_suggest_query URI: letters whose subject, recipients or sender match the
 * typed text, newest first, as search suggestions (subject, sender).
 */
public class SearchSuggestHandler implements CursorUriHandler {

    /**
     * Text 1 shows the subject and text 2 shows the sender. The subject is also the query text,
     * and the letter id becomes the intent data id.
     */
    private static final String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_QUERY,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

    /**
     * Seven LIKE placeholders, then the excluded message type and the delete flag: nine arguments
     * in the order LetterSelectionArgs.create returns them. For example, " Rechnung " becomes
     * "%Rechnung%" seven times, then "MAIL" and "0".
     */
    private static final String SELECTION = "(epost_cache_letter.subject LIKE ? OR epost_cache_letter.fax_recipients_string LIKE ?"
            + " OR epost_cache_letter.recipients_cc_string LIKE ? OR epost_cache_letter.recipients_printed_string LIKE ?"
            + " OR epost_cache_letter.recipients_string LIKE ? OR epost_cache_address.displayname LIKE ?"
            + " OR epost_cache_address.epost_address LIKE ?) AND epost_cache_letter_type.message_type<>?"
            + " AND epost_cache_letter.is_marked_for_delete=?";

    private static SearchSuggestHandler instance;

    private final Context context;

    private SearchSuggestHandler(Context context) {
        this.context = context;
    }

    public static SearchSuggestHandler getInstance_(Context context) {
        if (instance == null) {
            instance = new SearchSuggestHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The first selection argument is the typed text; without one no suggestions are made.
     */
    @Override
    public MatrixCursor query(Context ctx, String[] selectionArgs) {
        // Callers always get a cursor with the suggestion columns, empty when there is nothing to
        // suggest.
        MatrixCursor result = new MatrixCursor(COLUMNS);
        if (selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0] == null
                || selectionArgs[0].trim().isEmpty()) {
            return result;
        }
        // Uses the stored application context, not the ctx argument.
        Cursor letters = context.getContentResolver().query(LetterCacheProvider.LIST_VIEW_URI,
                new String[]{"epost_cache_letter._id", "epost_cache_letter.subject", "epost_cache_address.displayname",
                        "epost_cache_address.epost_address"},
                SELECTION, LetterSelectionArgs.create(selectionArgs[0].trim()), "epost_cache_letter.sent_date DESC");
        try {
            while (letters != null && letters.moveToNext()) {
                String sender = letters.getString(2);
                // An empty or null display name is replaced by the sender's E-POST address.
                if (sender == null || sender.isEmpty()) {
                    sender = letters.getString(3);
                }
                // The letter id appears twice, as the row id and as the intent data id. The
                // subject appears twice, as text 1 and as the query.
                result.addRow(new Object[]{letters.getLong(0), letters.getString(1), sender, letters.getString(1),
                        letters.getLong(0)});
            }
        } finally {
            CursorUtils.closeQuietly(letters);
        }
        return result;
    }
}
