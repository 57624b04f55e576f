/*
 * Supplies the cursor loader that reads the letter list from the letter cache provider, filtered
 * by a fixed selection whose values come from LetterSelectionArgs.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.storage.data.access.LetterSelectionArgs;
import de.welsarex.epostapp.storage.data.FolderContentColumns;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.tools.ToggleableCursorLoader;

public class FolderContentLoaderProvider {

    public static FolderContentLoaderProvider create(Context context) {
        return new FolderContentLoaderProvider();
    }

    /**
     * Creates the cursor loader for the letter list.
     */
    public androidx.loader.content.Loader<Cursor> createLetterLoader(Context context, String folderUid) {
        // The selection holds nine placeholders (seven LIKE terms, then the message type and the
        // delete mark), so LetterSelectionArgs.create must supply nine values in exactly that
        // order.
        return new ToggleableCursorLoader(
                context,

                // base URI for the loader
                LetterCacheProvider.LIST_VIEW_URI,

                // projection
                FolderContentColumns.PROJECTION,

                // selection
                "(epost_cache_letter.subject LIKE ? OR ( epost_cache_letter.fax_recipients_string LIKE ? OR (epost_cache_letter.recipients_cc_string LIKE ?)  OR (epost_cache_letter.recipients_printed_string LIKE ?)  OR (epost_cache_letter.recipients_string LIKE ?)  OR (epost_cache_address.displayname LIKE ?)  OR (epost_cache_address.epost_address LIKE ? ))  AND epost_cache_letter_type.message_type<>? AND epost_cache_letter.is_marked_for_delete=? )",

                // arguments for the selection
                LetterSelectionArgs.create(folderUid),

                // sort order
                "");
    }
}
