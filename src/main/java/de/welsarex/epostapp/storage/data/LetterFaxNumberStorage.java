package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.storage.provider.cache.FaxRecipientProvider;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

/**
 * Storage for the many to many relationship table between letters and fax numbers.
 * <p/>
 * Use this Storage to connect faxnumbers to letters and for queries, where the link between them
 * (but not the faxnumbers itself) is important.
 */
public class LetterFaxNumberStorage {

    /**
     * context must be set and initResolver() called before any other method; until then resolver
     * is null.
     */
    private static final LogFactory.TaggedLogger log = LogFactory
            .getLogger(LetterFaxNumberStorage.class);

    FaxNumberStorage faxNumbers;

    /** The context. */
    Context context;

    /** The resolver. */
    private ContentResolver resolver;

    /**
     * Inits the resolver.
     */
    protected void initResolver() {
        this.resolver = this.context.getContentResolver();
    }

    /**
     * gets the link id for the given fax number and letter or {@code 0}, if the link was not found.
     *
     * @param faxNumberId            id for faxnumber to be connected to a letter
     * @param letterId            id for a letter, whose fax number is to given
     * @return the fax number link id
     */
    public long getFaxNumberLinkId(long faxNumberId, long letterId) {
        // Returns 0 when the link is not found or the query fails; failures are only logged.
        Cursor cursor = null;
        long linkId = 0;
        try {
            String[] selectionArgs = new String[] {
                    String.valueOf(faxNumberId), String.valueOf(letterId)};
            String selection = "(faxnumber_id=?) AND (letter_id=?)";

            String[] netProjection = {"_id"};

            cursor = resolver.query(
                    FaxRecipientProvider.CONTENT_URI,
                    netProjection,
                    selection,
                    selectionArgs,
                    "faxnumber_id");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                linkId = cursor.getLong(cursor.getColumnIndex("_id"));
            }

        } catch (Exception ex) {
            log.errorFrom(ex);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return linkId;
    }

    /**
     * Gets the fax number link id for a letter and a faxnumber from storage.
     * <p/>
     * This method creates a new link id, if there is not yet a link for this letter and fax number
     *
     * @param faxNumberId            the faxnumber
     * @param letterId            the letter id
     * @return the or create letter faxnumber link id
     */
    public long getOrCreateLink(long faxNumberId, long letterId) {
        ContentValues values = new ContentValues();
        long linkId = getFaxNumberLinkId(faxNumberId, letterId);

        // A link is inserted only when none was found, so each pair of fax number and letter is
        // linked at most once.
        if (linkId == 0) {
            values.put("faxnumber_id", faxNumberId);
            values.put("letter_id", letterId);
            linkId = ContentUris.parseId(resolver.insert(FaxRecipientProvider.CONTENT_URI, values));
        }

        return linkId;
    }

    /**
     * Deletes the links between a letter, identified by letter id, and its fax numbers.
     *
     * @param letterId            the letter id
     */
    public void deleteForLetter(long letterId) {
        // Only the links are removed; the fax number rows stay.
        resolver.delete(FaxRecipientProvider.CONTENT_URI,
                "(letter_id=?)", new String[] {
                        String.valueOf(letterId)});
    }

    /**
     * Query link ids for a letter.
     *
     * @param projection            the projection
     * @param letterId            the letter id
     * @return the link cursor
     */
    public Cursor queryLinks(String[] projection, long letterId) {
        // The caller owns the returned cursor and must close it. It is registered on the table uri
        // so it refreshes when rows change.
        Cursor cursor = resolver
                .query(FaxRecipientProvider.CONTENT_URI, projection,
                        "(letter_id=?)" , new String[] {
                                String.valueOf(letterId)}, "faxnumber_id");
        cursor.setNotificationUri(resolver, FaxRecipientProvider.CONTENT_URI);
        return cursor;
    }
}
