/*
 * Opens the platform SQLite database and hands its create and upgrade callbacks to the shared
 * cache schema migrator, wrapping the raw database in a DatabaseWrapper first. Around each
 * callback it also records counts in the application singleton: fixed values on creation and
 * version numbers on upgrade.
 */
package de.welsarex.epostapp.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.storage.provider.CacheSchemaMigrations;
import de.welsarex.epostapp.storage.provider.SchemaMigrations;

public class SQLiteDatabaseHelper extends SQLiteOpenHelper {

    private boolean useNativeSqlite;
    private SchemaMigrations migrator;

    public SQLiteDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.migrator = CacheSchemaMigrations.getInstance_(context);
        // Read once at construction; the wrapper's branch follows this setting, not the type of
        // the helper.
        this.useNativeSqlite = ConfigManager.getInstance(context).isUseUnsecureDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        migrator.onCreate(new DatabaseWrapper(database, useNativeSqlite));
        // Runs after the migrator has built the schema, so the counts are set only when creation
        // did not throw.
        EPostApplication.getInstance().setForegroundCount(0);
        EPostApplication.getInstance().setBackgroundCount(56);
    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        migrator.onUpgrade(new DatabaseWrapper(database, useNativeSqlite), oldVersion, newVersion);
        // Counts are filled only while still zero, so earlier values win; an upgrade from 53 to 56
        // with both counts zero stores 53 and 56, while a foreground count of 7 stays 7.
        if (EPostApplication.getInstance().getForegroundCount() == 0)
            EPostApplication.getInstance().setForegroundCount(oldVersion);
        if (EPostApplication.getInstance().getBackgroundCount() == 0)
            EPostApplication.getInstance().setBackgroundCount(newVersion);
    }
}
