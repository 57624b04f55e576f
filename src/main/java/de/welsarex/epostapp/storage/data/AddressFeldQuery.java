package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonAddressFeld;
import de.welsarex.epostapp.storage.provider.cache.RecipientPrintedCacheProvider;

/**
 * Links letters to their printed (postal) recipients in epost_cache_recipient_printed. The
 * letter editor uses the same table for its recipient address.
 */
public class AddressFeldQuery {

    private ContentResolver resolver;
    public Context context;
    AddressFeldDao addressFelder;

    /**
     * Must run after context is set.
     */
    protected void initResolver() {
        this.resolver = context.getContentResolver();
    }

    public void deleteByLetter(long letterId) {
        resolver.delete(RecipientPrintedCacheProvider.URI, "letter_id=?",
                new String[]{String.valueOf(letterId)});
    }

    /**
     * Replaces the letter's printed recipients with the given addresses.
     */
    public void save(JsonAddressFeld[] recipients, long letterId) {
        deleteByLetter(letterId);
        if (recipients == null) {
            return;
        }
        for (JsonAddressFeld recipient : recipients) {
            insertRecipient(addressFelder.getOrCreateAddressByFeld(recipient), letterId);
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryByLetterId(String[] projection, long letterId) {
        return resolver.query(RecipientPrintedCacheProvider.URI, projection, "letter_id=?",
                new String[]{String.valueOf(letterId)}, "_id");
    }

    public Cursor queryLetterRecipients(String[] projection, long letterId) {
        return queryByLetterId(projection, letterId);
    }

    public void deleteForLetter(long letterId) {
        deleteByLetter(letterId);
    }

    /**
     * Returns the id of the new link row.
     */
    public long insertRecipient(long addressFeldId, long letterId) {
        ContentValues values = new ContentValues();
        values.put("letter_id", letterId);
        values.put("address_feld_id", addressFeldId);
        return ContentUris.parseId(resolver.insert(RecipientPrintedCacheProvider.URI, values));
    }
}
