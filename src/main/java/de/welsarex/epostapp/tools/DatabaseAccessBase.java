/*
 * Runs database work as one transaction on the application's shared database: clearTables begins
 * it, flush marks it successful and close ends it, so calls must come in that order.
 */
package de.welsarex.epostapp.tools;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class DatabaseAccessBase {

  public void clearTables() {
    getDatabase().beginTransaction();
  }

  public void flush() {
    getDatabase().setTransactionSuccessful();
  }

  public void close() {
    getDatabase().endTransaction();
  }

  public DatabaseWrapper getDatabase() {
    return EPostApplication.getInstance().getStorageProvider().getDatabase();
  }

}
