/*
 * Builds and upgrades the cache database schema. onCreate asks every BaseCacheProvider.CacheUri
 * constant to create its table. onUpgrade first lets every constant upgrade its own table, then
 * runs a fixed sequence of standalone migration objects, each given the same old and new version.
 * Both methods only work on the DatabaseWrapper they are handed; opening that database and
 * deciding when to call them is left to the caller.
 */
package de.welsarex.epostapp.storage.provider;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.migration.BankAccountTableMigration;
import de.welsarex.epostapp.storage.migration.DeliveryFailureMigration;
import de.welsarex.epostapp.storage.migration.DeliveryStateMigration;
import de.welsarex.epostapp.storage.migration.FaxSenderMigration;
import de.welsarex.epostapp.storage.migration.FolderStateMigration;
import de.welsarex.epostapp.storage.migration.LetterEidasMigration;
import de.welsarex.epostapp.storage.migration.LetterFolderEtagMigration;
import de.welsarex.epostapp.storage.migration.LetterTypeTableMigration;
import de.welsarex.epostapp.storage.migration.PayStatusMigration;
import de.welsarex.epostapp.storage.migration.SafeserviceBlobIdMigration;
import de.welsarex.epostapp.storage.migration.SafeserviceUriMigration;
import de.welsarex.epostapp.storage.migration.SenderPrintedIdMigration;
import de.welsarex.epostapp.storage.migration.SyncTaskQueueMigration;
import de.welsarex.epostapp.storage.migration.ThumbnailMigration;

/**
 * Schema migrations for the database: creates the tables and upgrades them from an older to a newer database
 * version.
 * 
 */
public class SchemaMigrations {

	/**
	 * Further database initialization, e.g. creating tables.
	 * 
	 * @param db
	 *            Database to initialize
	 */
	public void onCreate(DatabaseWrapper db) {
		// Constants are visited in enum declaration order, so tables are created in that order. A
		// table is covered here only once it has a CacheUri constant.
		for (BaseCacheProvider.CacheUri con : BaseCacheProvider.CacheUri.values()) {
			con.createTable(db);
		}
	}

	/**
	 * Database version upgrade migration.
	 * 
	 * @param db
	 *            Database to migrate
	 * @param oldVersion
	 *            Version the database currently has
	 * @param newVersion
	 *            Version the database is upgraded to
	 */
	public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
		// The per-table upgrades all finish before the standalone migrations below start. Those
		// migrations therefore see tables that their own handlers have already brought up to the
		// new version.
		for (BaseCacheProvider.CacheUri con : BaseCacheProvider.CacheUri.values()) {
			con.upgradeTable(db, oldVersion, newVersion);
		}
		// Each migration is a fresh instance given the full version range, and every one is called
		// on every upgrade. Each must decide from oldVersion and newVersion whether its step
		// applies.
		SyncTaskQueueMigration syncTaskQueueMigration = new SyncTaskQueueMigration();
		syncTaskQueueMigration.onUpgrade(db, oldVersion, newVersion);
		FolderStateMigration folderStateMigration = new FolderStateMigration();
		folderStateMigration.onUpgrade(db, oldVersion, newVersion);
		SafeserviceUriMigration safeserviceUriMigration = new SafeserviceUriMigration();
		safeserviceUriMigration.onUpgrade(db, oldVersion, newVersion);
		SafeserviceBlobIdMigration safeserviceBlobIdMigration = new SafeserviceBlobIdMigration();
		safeserviceBlobIdMigration.onUpgrade(db, oldVersion, newVersion);
		BankAccountTableMigration bankAccountTableMigration = new BankAccountTableMigration();
		bankAccountTableMigration.onUpgrade(db, oldVersion, newVersion);
		PayStatusMigration payStatusMigration = new PayStatusMigration();
		payStatusMigration.onUpgrade(db, oldVersion, newVersion);
		DeliveryStateMigration deliveryStateMigration = new DeliveryStateMigration();
		deliveryStateMigration.onUpgrade(db, oldVersion, newVersion);
		ThumbnailMigration thumbnailMigration = new ThumbnailMigration();
		thumbnailMigration.onUpgrade(db, oldVersion, newVersion);
		DeliveryFailureMigration deliveryFailureMigration = new DeliveryFailureMigration();
		deliveryFailureMigration.onUpgrade(db, oldVersion, newVersion);

		FaxSenderMigration faxSenderMigration = new FaxSenderMigration();
		faxSenderMigration.onUpgrade(db, oldVersion, newVersion);

		LetterFolderEtagMigration letterFolderEtagMigration = new LetterFolderEtagMigration();
		letterFolderEtagMigration.onUpgrade(db, oldVersion, newVersion);

		LetterTypeTableMigration letterTypeTableMigration = new LetterTypeTableMigration();
		letterTypeTableMigration.onUpgrade(db, oldVersion, newVersion);

		LetterEidasMigration letterEidasMigration = new LetterEidasMigration();
		letterEidasMigration.onUpgrade(db, oldVersion, newVersion);

		// The order of this sequence is the order of execution. A step that relies on an earlier
		// one's result must stay after it.
		SenderPrintedIdMigration senderPrintedIdMigration = new SenderPrintedIdMigration();
		senderPrintedIdMigration.onUpgrade(db, oldVersion, newVersion);

	}

}
