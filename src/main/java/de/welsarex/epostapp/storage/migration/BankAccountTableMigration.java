/*
 * Creates the bank account cache table when a database upgrade crosses schema version 47.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class BankAccountTableMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        // Runs for any upgrade range that includes 47: 46→47 and 40→52 both run it, 47→52 does
        // not.
        if (oldVersion < 47 && 47 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        createBankAccountTable(db);
    }

    /**
     * bank_name is the only nullable data column; inserts that leave out any other column are
     * rejected.
     */
    private void createBankAccountTable(DatabaseWrapper db) {
        db.execSQL("create table " + "epost_cache_safeservice_bankaccount" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bank_account_uid" + " text not null,"
                + "account_holder" + " text not null,"
                + "iban" + " text not null,"
                + "bic" + " text not null,"
                + "bank_name" + " text"
                + ");");
    }
}
