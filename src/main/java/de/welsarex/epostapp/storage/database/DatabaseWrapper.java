/*
 * Gives storage code one database API over two engines: the platform SQLite database or a
 * SQLCipher database. Each instance holds one of the two handles, set by the constructor that was
 * used, and each method forwards to that handle after testing useNativeSqlite. The flag is passed
 * separately from the handle, so callers must pass true only with the platform database and false
 * only with the SQLCipher one; otherwise the branch reaches a null field and throws
 * NullPointerException.
 */
package de.welsarex.epostapp.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.sqlcipher.SQLException;

public class DatabaseWrapper {

    /**
     * Only the handle passed to the constructor is set; the other field stays null for the life of
     * the instance.
     */
    private SQLiteDatabase androidDatabase;
    private net.sqlcipher.database.SQLiteDatabase sqlCipherDatabase;
    private final boolean useNativeSqlite;


    public DatabaseWrapper(net.sqlcipher.database.SQLiteDatabase database, boolean useNativeSqlite) {
        this.sqlCipherDatabase = database;
        this.useNativeSqlite = useNativeSqlite;
    }

    public DatabaseWrapper(SQLiteDatabase database, boolean useNativeSqlite) {
        this.androidDatabase = database;
        this.useNativeSqlite = useNativeSqlite;
    }

    /**
     * Loads SQLCipher's native libraries, which must happen before a SQLCipher database is opened;
     * this is skipped when the unsecure platform database may be used.
     */
    public static void initNativeLibs(Context context, boolean canUseUnsecureDatabase) {
        if (canUseUnsecureDatabase)
            return;
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
    }

    public void close() {
        if (useNativeSqlite) {
            androidDatabase.close();
        }
        else {
            sqlCipherDatabase.close();
        }
    }

    /**
     * Begin, setTransactionSuccessful and end all go to the same handle, so a transaction must be
     * driven entirely through this wrapper.
     */
    public void beginTransaction() {
        if (useNativeSqlite) {
            androidDatabase.beginTransaction();
        }
        else {
            sqlCipherDatabase.beginTransaction();
        }
    }

    public void endTransaction() {
        if (useNativeSqlite) {
            androidDatabase.endTransaction();
        }
        else {
            sqlCipherDatabase.endTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (useNativeSqlite) {
            androidDatabase.setTransactionSuccessful();
        }
        else {
            sqlCipherDatabase.setTransactionSuccessful();
        }
    }
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        if (useNativeSqlite)
            return androidDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return sqlCipherDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Uses insertOrThrow, so a failed insert raises an SQLException instead of returning -1; on
     * success the result is the new row id.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (useNativeSqlite)
            return androidDatabase.insertOrThrow(table, nullColumnHack, values);
        return sqlCipherDatabase.insertOrThrow(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        if (useNativeSqlite)
            return androidDatabase.delete(table, whereClause, whereArgs);
        return sqlCipherDatabase.delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        if (useNativeSqlite)
            return androidDatabase.update(table, values, whereClause, whereArgs);
        return sqlCipherDatabase.update(table, values, whereClause, whereArgs);
    }

    public void execSQL(String sql) throws SQLException {
        if (useNativeSqlite)
            androidDatabase.execSQL(sql);
        else
            sqlCipherDatabase.execSQL(sql);
    }

    public boolean isOpen() {
        if (useNativeSqlite)
            return androidDatabase.isOpen();
        return sqlCipherDatabase.isOpen();
    }

    /**
     * Returns the wrapped handle's text rather than the wrapper's own.
     */
    @Override
    public String toString() {
        if (useNativeSqlite)
            return androidDatabase.toString();
        return sqlCipherDatabase.toString();
    }
}
