/*
 * Defines the letter-type cache table, with sender_type as its sort expression, and its single
 * upgrade step. A database older than version 20 gets the message_type and system_message columns
 * added. On that path message_type is nullable, while a fresh table declares it not null.
 * SenderType names the sender kinds.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class LetterTypeCacheProvider extends TableUriHandler {

    /**
     * Holds the string "NOTDEFINED", the constant's name, not its number 0.
     */
    public static final String NOT_DEFINED_NAME = SenderType.NOTDEFINED.name();
    public static final Uri URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheLetterType");

    public LetterTypeCacheProvider() {
        super("EPostCacheLetterType", "EPostCacheLetterType", "EPostCacheLetterTypes", "epost_cache_letter_type", "sender_type", "create table " + "epost_cache_letter_type" + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "sender_type text not null,"
            + "additional_service text null,"
            + "system_message_type text null,"
            + "partner_service text null,"
            + "message_type text not null,"
            + "system_message integer default 0 not null" + ");");
    }

    public enum SenderType {
        /**
         * Each number is set explicitly, so it does not depend on declaration order.
         */
        NOTDEFINED(0), EPB(1), @Deprecated FAX(2), DK(3);

        private int value;

        SenderType(int value) {
            this.value = value;
        }
    }

    @Override
    public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Both columns are added in one step, and a database starting at version 20 or later skips
        // it.
        if (oldVersion < 20) {
            db.execSQL("ALTER TABLE epost_cache_letter_type ADD COLUMN message_type text null;");
            db.execSQL("ALTER TABLE epost_cache_letter_type ADD COLUMN system_message integer default 0 not null;");
        }
    }
}
