/*
 * Upgrades the letter type cache table to schema 54 so that message_type is required: null values
 * are replaced by a placeholder name, then the table is rebuilt through a temporary copy with
 * message_type declared not null.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;

public class LetterTypeTableMigration extends SchemaMigration {

    /**
     * Name of the temporary table; the statements in rebuildLetterType repeat it as a literal, so
     * a change must be made in both places.
     */
    private final String tempTableName;

    public LetterTypeTableMigration()
    {
        tempTableName = "epost_cache_letter_type_temp";
    }

    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Runs only when the upgrade crosses 54, for example 53 to 55.
        if (oldVersion < 54 && 54 <= newVersion)
            migrate(db);
    }

    @Override
    void migrate(DatabaseWrapper databaseWrapper) {
        rebuildLetterType(databaseWrapper);
    }

    private void rebuildLetterType(DatabaseWrapper databaseWrapper) {
        // Must come first: both new table definitions declare message_type not null, so any null
        // left behind would make the INSERT ... SELECT fail.
        databaseWrapper.execSQL("UPDATE epost_cache_letter_type SET message_type = '" + LetterTypeCacheProvider.NOT_DEFINED_NAME + "' where message_type is null;");

        databaseWrapper.execSQL(createTempTableSql());
        // Both definitions list the columns in the same order, so rows, including their _id, are
        // copied by position.
        databaseWrapper.execSQL("INSERT INTO epost_cache_letter_type_temp SELECT " + getLetterTypeFieldString() + " FROM " + "epost_cache_letter_type" + ";");
        databaseWrapper.execSQL("DROP TABLE epost_cache_letter_type;");

        databaseWrapper.execSQL(createTableSql());

        databaseWrapper.execSQL("INSERT INTO epost_cache_letter_type SELECT " + getLetterTypeFieldString() + " FROM " + "epost_cache_letter_type_temp" + ";");

        databaseWrapper.execSQL("DROP TABLE epost_cache_letter_type_temp;");
    }

    private String createTempTableSql() {
        return "create table " + tempTableName +
                "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sender_type text not null,"
                + "additional_service text null,"
                + "system_message_type text null,"
                + "partner_service text null,"
                + "message_type text not null,"
                + "system_message integer default 0 not null"
                + ");";
    }

    private String createTableSql() {
        return "create table epost_cache_letter_type" +
                "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sender_type text not null,"
                + "additional_service text null,"
                + "system_message_type text null,"
                + "partner_service text null,"
                + "message_type text not null,"
                + "system_message integer default 0 not null"
                + ");";
    }


    /**
     * Shared by both copies so their column order stays equal.
     */
    private String getLetterTypeFieldString() {
        return "_id,sender_type,additional_service,system_message_type,partner_service,message_type,system_message";
    }
}
