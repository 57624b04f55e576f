/*
 * Recipients of a letter are stored per kind: save first deletes the letter's rows for the given
 * flag, then inserts one link row per address, each resolved to an address row id through
 * AddressDao.getOrCreateAddress. queryByLetterId reads back the rows of one letter and kind,
 * ordered by _id. initResolver must run, after context is set, before any other call.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonAddress;
import de.welsarex.epostapp.storage.provider.cache.RecipientCacheProvider;

/**
 * Links letters to their E-POST recipients in epost_cache_recipient, with a flag for copy
 * recipients.
 */
public class AddressLinkQuery {

    private ContentResolver resolver;
    public Context context;
    AddressDao addresses;

    /**
     * Must run after context is set.
     */
    protected void initResolver() {
        this.resolver = context.getContentResolver();
    }

    public void deleteByLetter(boolean inCopy, long letterId) {
        // The flag is compared as "1" or "0", so only rows of the requested kind are removed and
        // the other kind stays.
        resolver.delete(RecipientCacheProvider.URI, "letter_id=? AND is_recipient_in_copy=?",
                new String[]{String.valueOf(letterId), inCopy ? "1" : "0"});
    }

    /**
     * Replaces the letter's recipients of one kind (to or copy) with the given addresses.
     */
    public void save(JsonAddress[] recipients, boolean inCopy, long letterId) {
        // Deleting first makes save a replacement, so a null array leaves the letter with no
        // recipients of this kind.
        deleteByLetter(inCopy, letterId);
        if (recipients == null) {
            return;
        }
        for (JsonAddress recipient : recipients) {
            ContentValues values = new ContentValues();
            values.put("letter_id", letterId);
            // A null element gets address id 0 here, because getOrCreateAddress returns 0 for
            // null.
            values.put("address_id", addresses.getOrCreateAddress(recipient));
            values.put("is_recipient_in_copy", inCopy);
            resolver.insert(RecipientCacheProvider.URI, values);
        }
    }

    public Cursor queryByLetterId(String[] projection, long letterId, boolean inCopy) {
        return resolver.query(RecipientCacheProvider.URI, projection,
                "letter_id=? AND is_recipient_in_copy=?",
                new String[]{String.valueOf(letterId), inCopy ? "1" : "0"}, "_id");
    }
}
