package de.welsarex.epostapp.storage.provider.cache2;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

/**
 * This class is responsible for providing the bank account related database artifacts for
 * the underlying database layer. These are associated with the table in the database layer
 * and the corresponding DDL script as well as meta data, like name and URI schemes.
 */
public class BankAccountCacheProvider
        extends TableUriHandler {

    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheSafeServiceBankAccount");

    public BankAccountCacheProvider() {
        super(/* path = */ "EPostCacheSafeServiceBankAccount",
                /* tableName = */ "EPostCacheSafeServiceBankAccount",
                /* typeListName = */ "EPostCacheSafeServiceBankAccounts",
                /* databaseTableCreator = */ "epost_cache_safeservice_bankaccount",
                /* defaultOrder = */ "account_holder COLLATE NOCASE",
                /* sqlCreateTableScript = */ "create table epost_cache_safeservice_bankaccount" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "bank_account_uid text not null," +
            "account_holder text not null," +
            "iban text not null," +
            "bic text not null," +
            "bank_name text" +
            ");");
    }

    @Override
    public void upgradeTable(DatabaseWrapper database, int oldVersion, int newVersion) {
    }
}
