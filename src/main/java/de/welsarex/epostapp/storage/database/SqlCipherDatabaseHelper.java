/*
 * Routes the create and upgrade callbacks of the SQLCipher database to the shared cache schema
 * migrator through a DatabaseWrapper. It records the same counts in the application singleton as
 * the platform helper, and also marks a first launch on creation and an update on upgrade.
 */
package de.welsarex.epostapp.storage.database;

import android.content.Context;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.storage.provider.CacheSchemaMigrations;
import de.welsarex.epostapp.storage.provider.SchemaMigrations;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SqlCipherDatabaseHelper extends SQLiteOpenHelper {

    private boolean useNativeSqlite;
    private SchemaMigrations migrator;

    public SqlCipherDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.migrator = CacheSchemaMigrations.getInstance_(context);
        // The wrapper built below trusts this flag, so it must be false for the SQLCipher handle
        // to be used.
        this.useNativeSqlite = ConfigManager.getInstance(context).isUseUnsecureDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        migrator.onCreate(new DatabaseWrapper(database, useNativeSqlite));
        EPostApplication.getInstance().setForegroundCount(0);
        EPostApplication.getInstance().setBackgroundCount(56);
        // Set after the counts, and only when the migrator returned without throwing.
        EPostApplication.getInstance().setFirstLaunch(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        migrator.onUpgrade(new DatabaseWrapper(database, useNativeSqlite), oldVersion, newVersion);
        // Only zero counts are replaced: from 55 to 56 with counts 0 and 56, foreground becomes 55
        // and background stays 56.
        if (EPostApplication.getInstance().getForegroundCount() == 0)
            EPostApplication.getInstance().setForegroundCount(oldVersion);
        if (EPostApplication.getInstance().getBackgroundCount() == 0)
            EPostApplication.getInstance().setBackgroundCount(newVersion);
        EPostApplication.getInstance().setUpdating(true);
    }
}
