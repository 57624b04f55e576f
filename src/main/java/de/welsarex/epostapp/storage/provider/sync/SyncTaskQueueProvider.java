/*
 * Describes the sync task queue table to TableUriHandler: its content URI, path, table names, an
 * empty default order and the creation script. Each row needs a task name, an object_id above
 * zero, a creation date text and a group_id. is_started defaults to 0 and error may be null.
 */
package de.welsarex.epostapp.storage.provider.sync;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.TableUriHandler;

public class SyncTaskQueueProvider
        extends TableUriHandler {
    public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostSyncTaskQueue");

    public SyncTaskQueueProvider() {
        super(/* path = */ "EPostSyncTaskQueue",
                /* tableName = */ "EPostSyncTaskQueue",
                /* typeListName = */ "EPostSyncTaskQueue2",
                /* databaseTableCreator = */ "epost_sync_task_queue",
                /* defaultOrder = */ "",
                /* sqlCreateTableScript = */ "create table epost_sync_task_queue( _id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT," +
                "task_name text not null," +
                "object_id integer not null check( object_id > 0)," +
                "is_started integer default 0 not null," +
                "date_created text not null," +
                "error text," +
                "group_id text not null" +
                ");");
    }

    /**
     * Runs the creation script itself instead of leaving creation to the base class. The text
     * repeats the constructor's sqlCreateTableScript, so a schema change must be made in both
     * places to stay consistent.
     */
    @Override
    public void createTable(DatabaseWrapper database) {
        database.execSQL("create table epost_sync_task_queue( _id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT," +
                "task_name text not null," +
                "object_id integer not null check( object_id > 0)," +
                "is_started integer default 0 not null," +
                "date_created text not null," +
                "error text," +
                "group_id text not null" +
                ");");
    }

    /**
     * Does nothing, so a database version change leaves an existing queue table with its current
     * columns.
     */
    @Override
    public void upgradeTable(DatabaseWrapper database, int oldVersion, int newVersion) {

    }
}
