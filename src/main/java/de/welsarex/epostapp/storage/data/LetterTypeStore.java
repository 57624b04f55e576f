/*
 * Looks up, creates and reads letter type rows through a ContentResolver at
 * LetterTypeCacheProvider.URI, where a type is identified by six attributes: sender type,
 * additional service, system message type, partner service, message type and system message flag.
 * getOrInsertType finds a matching row with findTypeId and inserts one only when the lookup
 * returns 0, so 0 acts as the not-found value. The other readers map an id back to its attributes
 * or parts of them. initResolver must run after context is set and before any query, as
 * LetterTypeStoreImpl does.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.rest.mailbox.json.JsonLetterType;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;

public class LetterTypeStore
{
    private static final LogFactory.TaggedLogger LOG = LogFactory.getLogger(LetterTypeStore.class);

    /**
     * Must be set before initResolver is called, since the resolver is taken from it.
     */
    public Context context;

    private ContentResolver resolver;

    protected void initResolver()
    {
        this.resolver = this.context.getContentResolver();
    }

    public long findTypeId(String senderType, String sendingService, String systemMessageType, String partnerService, String messageType, Boolean isSystemMessage)
    {
        // Stays 0 when no row matches or any exception is thrown, which getOrInsertType reads as
        // absent.
        long id = 0;
        Cursor letterTypeCursor = null;
        try
        {
            // The order matches the placeholders in the selection below; the Boolean is unboxed
            // and stored as "0" or "1", so a null value throws here and ends in the catch with a
            // result of 0.
            String typeSelectionArgs[] = {senderType, sendingService, systemMessageType, partnerService, messageType, isSystemMessage == false ? "0" : "1"};
            letterTypeCursor = resolver.query(LetterTypeCacheProvider.URI, new String[]{"_id"},
                    "(sender_type=?) AND (additional_service=?) AND (system_message_type=?) AND (partner_service=?)  AND (message_type=?)  AND (system_message=?)",
                    typeSelectionArgs,
                    "sender_type");

            // With several matches, only the first row after sorting by sender_type is used.
            if (letterTypeCursor.moveToFirst())
            {
                id = letterTypeCursor.getLong(0);
            }
        } catch (Exception e)
        {
            LOG.errorFrom(e);
        } finally
        {
            // Runs on every path, including after an exception.
            CursorUtils.closeQuietly(letterTypeCursor);
        }
        return id;
    }

    /**
     * Returns the cursor open, so the caller owns it and must close it; no exception is caught
     * here.
     */
    public Cursor queryById(String[] projection, long letterTypeId)
    {
        String[] selectionArgs = new String[]{String.valueOf(letterTypeId)};

        Cursor cursor =
                resolver.query(LetterTypeCacheProvider.URI,
                        projection,
                        "_id=?",
                        selectionArgs,
                        "sender_type");
        // Registers the cursor for change notifications on the letter type URI, so observers of
        // the cursor learn when that table changes.
        cursor.setNotificationUri(resolver, LetterTypeCacheProvider.URI);
        return cursor;
    }

    public long getOrInsertType(String senderType, String sendingService, String systemMessageType, String partnerService, String messageType, Boolean isSystemMessage)
    {
        ContentValues values = new ContentValues();
        // A null message type is replaced by NOT_DEFINED_NAME both here and in the insert, so a
        // type first saved without one is found again on the next call instead of inserted twice.
        long letterTypeId = findTypeId(senderType, sendingService, systemMessageType, partnerService, messageType == null ? LetterTypeCacheProvider.NOT_DEFINED_NAME : messageType, isSystemMessage);

        if (letterTypeId == 0)
        {
            values.put("sender_type", senderType);
            values.put("additional_service", sendingService);
            values.put("system_message_type", systemMessageType);
            values.put("partner_service", partnerService);
            values.put("message_type", messageType == null ? LetterTypeCacheProvider.NOT_DEFINED_NAME : messageType);
            values.put("system_message", isSystemMessage);
            // The insert returns a row URI whose last path segment is the new id; for example, a
            // URI ending in /7 gives 7.
            letterTypeId = ContentUris.parseId(resolver.insert(LetterTypeCacheProvider.URI, values));
        }
        return letterTypeId;
    }


    public long getOrInsertType(JsonLetterType letterType)
    {
        return getOrInsertType(letterType.getSenderType(), letterType.getAdditionalService(), letterType.getSystemMessageType(), letterType.getPartnerService(), letterType.getMessageType(), letterType.getSystemMessage());
    }

    public long getDefaultTypeId()
    {
        // Always resolves the same fixed attribute set, inserting it on first use.
        return getOrInsertType("undefined", "", "undefined", "", "undefined", false);
    }

    public JsonLetterType getLetterType(long letterTypeId)
    {
        String[] selectionLetterTypeArgs = {String.valueOf(letterTypeId)};
        String sortOrder = "sender_type";
        // Cursor indices below follow this order, 0 being additional_service through 5 being
        // system_message_type, so reordering this array needs the reads changed too.
        String[] PROJECTION = {
                "additional_service",
                "message_type",
                "partner_service",
                "sender_type",
                "system_message",
                "system_message_type"
        };

        // Stays null when no row has the id or an exception is caught.
        JsonLetterType letterType = null;
        Cursor letterTypeCursor = null;
        try
        {
            letterTypeCursor = resolver.query(
                    LetterTypeCacheProvider.URI,
                    PROJECTION,
                    "(_id=?)",
                    selectionLetterTypeArgs,
                    sortOrder);

            if ((letterTypeCursor != null) && (letterTypeCursor.getCount() > 0))
            {
                letterTypeCursor.moveToFirst();
                String sendingService = letterTypeCursor.getString(0);
                String messageType = letterTypeCursor.getString(1);
                String partnerService = letterTypeCursor.getString(2);
                String senderType = letterTypeCursor.getString(3);
                // Stored as an integer; 1 gives true and any other value false.
                Boolean systemMessage = letterTypeCursor.getInt(4) == 1;
                String systemMessageType = letterTypeCursor.getString(5);
                letterType = new JsonLetterType();
                letterType.setAdditionalService(sendingService);
                letterType.setMessageType(messageType);
                letterType.setPartnerService(partnerService);
                letterType.setSenderType(senderType);
                letterType.setSystemMessage(systemMessage);
                letterType.setSystemMessageType(systemMessageType);
            }
        } catch (Exception e)
        {
            LOG.errorFrom(e);
        } finally
        {
            CursorUtils.closeQuietly(letterTypeCursor);
        }
        return letterType;
    }

    public LetterTypeCacheProvider.SenderType parseProvider(String senderType)
    {
        // Matching is exact and case-sensitive; null or any other string gives NOTDEFINED.
        LetterTypeCacheProvider.SenderType provider = LetterTypeCacheProvider.SenderType.NOTDEFINED;
        if ("EPB".equals(senderType))
        {
            provider = LetterTypeCacheProvider.SenderType.EPB;
        } else if ("FAX".equals(senderType))
        {
            provider = LetterTypeCacheProvider.SenderType.FAX;
        } else if ("DK".equals(senderType))
        {
            provider = LetterTypeCacheProvider.SenderType.DK;
        }
        return provider;
    }

    public LetterTypeCacheProvider.SenderType getProvider(long letterTypeId)
    {
        String[] selectionLetterTypeArgs = {String.valueOf(letterTypeId)};
        String sortOrder = "sender_type";

        // null means no row or an error, while NOTDEFINED means a row whose value matched none of
        // the known codes.
        LetterTypeCacheProvider.SenderType provider = null;
        Cursor letterTypeCursor = null;
        try
        {
            letterTypeCursor = resolver.query(
                    LetterTypeCacheProvider.URI,
                    new String[]{
                            "message_type"
                    },
                    "_id=?",
                    selectionLetterTypeArgs,
                    sortOrder);

            if ((letterTypeCursor != null) && (letterTypeCursor.getCount() > 0))
            {
                letterTypeCursor.moveToFirst();
                String messageType = letterTypeCursor.getString(0);
                // The message_type column is the value passed to parseProvider here.
                provider = parseProvider(messageType);
            }
        } catch (Exception e)
        {
            LOG.errorFrom(e);
        } finally
        {
            CursorUtils.closeQuietly(letterTypeCursor);
        }
        return provider;
    }

    public String getAdditionalService(long letterTypeId)
    {
        String[] selectionLetterTypeArgs = {String.valueOf(letterTypeId)};
        String sortOrder = "sender_type";
        String additionalService = null;
        Cursor letterTypeCursor = null;
        try
        {
            letterTypeCursor = resolver.query(
                    LetterTypeCacheProvider.URI,
                    new String[]{
                            "additional_service"
                    },
                    "_id=?",
                    selectionLetterTypeArgs,
                    sortOrder);

            if ((letterTypeCursor != null) && (letterTypeCursor.getCount() > 0))
            {
                letterTypeCursor.moveToFirst();
                additionalService = letterTypeCursor.getString(0);
            }
        } catch (SecurityException e)
        {
            LOG.errorFrom(e);
        } finally
        {
            CursorUtils.closeQuietly(letterTypeCursor);
        }
        // null when no row has the id or the query was refused with a SecurityException.
        return additionalService;
    }
}
