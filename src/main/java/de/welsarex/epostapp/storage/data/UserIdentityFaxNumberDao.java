/*
 * Keeps the link rows between a user identity and fax numbers stored by FaxNumberStorage. Number
 * lookups go through faxNumberDao to get an id before the link table is searched. New links are
 * inserted only when missing, and replaceFaxNumbers rebuilds an identity's full set.
 * getFaxNumberId and hasFaxNumber read back the first linked number.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.storage.provider.identity.UserIdentityFaxNumberTable;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

public class UserIdentityFaxNumberDao {

    private static final LogFactory.TaggedLogger log = LogFactory.getLogger(UserIdentityFaxNumberDao.class);

    public Context context;
    public FaxNumberStorage faxNumberDao;

    public long findLinkId(long userIdentityId, long faxNumberId) {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        // 0 means no link, including when the query fails and the error is logged.
        long result = 0;

        try {
            cursor = resolver.query(
                    UserIdentityFaxNumberTable.CONTENT_URI,
                    new String[] {
                            "_id"
                    },
                    "(user_identity_id=?) AND (fax_number_id=?)",
                    new String[] {
                            String.valueOf(userIdentityId), String.valueOf(faxNumberId)
                    },
                    "user_identity_id,fax_number_id");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getLong(
                        cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            log.errorFrom(e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return result;
    }

    public long findLinkIdByNumber(long userIdentityId, String faxnumber) {
        long faxNumberId = faxNumberDao.getFaxNumberId(faxnumber);
        // A number with no stored id cannot be linked, so 0 is returned without touching the link
        // table.
        return faxNumberId > 0 ? findLinkId(userIdentityId, faxNumberId) : 0;
    }

    public long getOrCreateLink(long userIdentityId, String faxNumber) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        long id = findLinkIdByNumber(userIdentityId, faxNumber);
        if (id == 0) {
            // Reuses the stored id for this number or creates one, then inserts the link and
            // returns its id parsed from the insert URI.
            long faxNumberId = faxNumberDao.getOrCreateFaxNumberId(faxNumber);

            values.put("user_identity_id", userIdentityId);
            values.put("fax_number_id", faxNumberId);

            id = ContentUris.parseId(resolver.insert(UserIdentityFaxNumberTable.CONTENT_URI,values));
        }

        return id;
    }

    public void replaceFaxNumbers(long userIdentityId, String[] faxnumbers) {
        // All links are removed before re-adding, so the identity ends with exactly the given
        // numbers. A null array leaves none, and a repeated number reuses the link made for its
        // first occurrence.
        deleteLinks(userIdentityId);

        if (faxnumbers != null) {
            for (String faxnumber : faxnumbers) {
                getOrCreateLink(userIdentityId, faxnumber);
            }
        }
    }

    public void deleteLinks(long userIdentityId) {
        ContentResolver resolver = context.getContentResolver();
        String where = "user_identity_id=?";
        resolver.delete(
                UserIdentityFaxNumberTable.CONTENT_URI,
                "(" + where + ")",
                new String[] {
                        String.valueOf(userIdentityId)
                });
    }

    public long getFaxNumberId(long userIdentityId) {
        Cursor cursor = null;
        long id = 0;

        try {
            cursor = queryLinks(new String[] {"fax_number_id"}, userIdentityId);

            // Takes the first link, which the fax_number_id ordering makes the lowest id: links to
            // 9 and 4 give 4, and no link gives 0.
            if (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex("fax_number_id"));
            }
        } catch (Exception e) {
            // A null cursor fails at setNotificationUri or moveToNext and ends up here, so the
            // method returns 0 after logging.
            log.errorFrom(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * The caller must close the returned cursor; the notification URI ties it to changes in the
     * link table.
     */
    public Cursor queryLinks(String[] projection, long userIdentityId) {
        ContentResolver resolver = context.getContentResolver();
        String where = "user_identity_id=?";
        Cursor cursor = resolver.query(
                UserIdentityFaxNumberTable.CONTENT_URI,
                projection,
                "(" + where + ")",
                new String[] {String.valueOf(userIdentityId)},
                "user_identity_id,fax_number_id");
        cursor.setNotificationUri(resolver, UserIdentityFaxNumberTable.CONTENT_URI);

        return cursor;
    }

    public boolean hasFaxNumber(long userIdentityId) {
        long faxNumberId = getFaxNumberId(userIdentityId);
        String faxnumber = faxNumberDao.getFaxNumber(faxNumberId);

        // An empty string counts as no fax number, just as null does.
        return faxnumber != null && !faxnumber.isEmpty();
    }
}
