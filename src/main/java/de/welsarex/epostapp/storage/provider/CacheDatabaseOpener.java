package de.welsarex.epostapp.storage.provider;

import android.content.Context;
import android.database.SQLException;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.database.EPostSQLiteException;
import de.welsarex.epostapp.storage.database.SQLiteDatabaseHelper;
import de.welsarex.epostapp.storage.database.SqlCipherDatabaseHelper;

import net.sqlcipher.database.SQLiteException;

/**
 * Use this class to open the database. If configured plain database access is allowed it will return a plain database
 * (without encryption). Otherwise it will return a SQLCiphered database.
 * 
 */
public class CacheDatabaseOpener {
	private SQLiteDatabaseHelper plainHelper;
	private SqlCipherDatabaseHelper cipherHelper;
	/**
	 * Set once in the constructor; only the helper matching this flag is created, the other stays
	 * null.
	 */
	private boolean usePlainDatabase = false;

	/**
	 * Construct a DatabaseHelper. Internally it uses cipher or plain database helper.
	 * 
	 * @param context
	 *            Application context
	 */
	public CacheDatabaseOpener(Context context) {
		// The config is read once, so switching between plain and encrypted storage needs a new
		// opener.
		usePlainDatabase = ConfigManager.getInstance(context).isUseUnsecureDatabase();
		if (usePlainDatabase) {
			plainHelper = new SQLiteDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		} else {
			cipherHelper = new SqlCipherDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	}

	/**
	 * Database name
	 */
	public static final String DATABASE_NAME = "epostcache.db";

	/**
	 * Database version
	 */
	public static final int DATABASE_VERSION = 56;

	/**
	 * Open and return a readable and writable database.
	 * 
	 * @param password
	 *            The password to use when decrypting the database
	 * @return Database from this DatabaseHelper
	 * @throws EPostSQLiteException
	 *             if the database cannot be opened
	 */
	public DatabaseWrapper getDatabase(String password) throws EPostSQLiteException {
		// On the plain path the password is unused. Both branches rethrow their library's
		// exception as EPostSQLiteException, so callers handle one type.
		if (usePlainDatabase) {
			try {
				return new DatabaseWrapper(plainHelper.getWritableDatabase(), usePlainDatabase);
			} catch (SQLException e) {
				throw new EPostSQLiteException(e);
			}
		} else {
			try {
				return new DatabaseWrapper(cipherHelper.getWritableDatabase(password), usePlainDatabase);
			} catch (SQLiteException e) {
				throw new EPostSQLiteException(e);
			}
		}
	}
}
