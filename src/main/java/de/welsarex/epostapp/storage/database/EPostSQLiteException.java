/*
 * Unchecked exception that lets code rethrow either a SQLCipher SQLiteException or a platform
 * SQLException as one type.
 */
package de.welsarex.epostapp.storage.database;

import android.database.SQLException;

import net.sqlcipher.database.SQLiteException;

public class EPostSQLiteException extends RuntimeException {
    public EPostSQLiteException(SQLiteException e) {
        super(e);
    }

    public EPostSQLiteException(SQLException e) {
        super(e);
    }
}
