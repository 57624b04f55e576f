/*
 * When an upgrade crosses version 43, creates the sync task queue, fills it with upload tasks for
 * every local-only letter, and adds is_marked_for_delete to cached attachments. Each such letter
 * gets UploadEnvelope and UploadCoverLetter tasks whose object id is the letter id. Each of its
 * attachments gets an UploadAttachments task whose object id is the attachment id. All of one
 * letter's tasks share that letter's group key.
 */
package de.welsarex.epostapp.storage.migration;

import android.content.ContentValues;
import android.database.Cursor;

import de.welsarex.epostapp.shared.business.letter.LetterKind;
import de.welsarex.epostapp.shared.business.letter.MailboxOperation;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.DateFormatter;

import java.util.Date;

public class SyncTaskQueueMigration extends SchemaMigration {
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (oldVersion < 43 && 43 <= newVersion) {
            migrate(db);
        }
    }

    @Override
    void migrate(DatabaseWrapper db) {
        // The queue table must exist before queueLocalLetterTasks inserts into it.
        createSyncTaskQueueTable(db);
        queueLocalLetterTasks(db);
        addMarkedForDeleteColumn(db);
    }

    /**
     * object_id is the row the task acts on; group_id comes from letterId through
     * LetterKind.Letter.toKey, so all tasks of one letter share it. Tasks start unstarted and are
     * stamped with the current time in ISO form.
     */
    private ContentValues buildTaskValues(MailboxOperation operation, long taskId, long letterId) {
        String groupId = LetterKind.Letter.toKey(letterId);

        ContentValues taskValues = new ContentValues();
        taskValues.put("object_id", taskId);
        taskValues.put("group_id", groupId);
        taskValues.put("is_started", 0);
        taskValues.put("date_created", new DateFormatter().formatIso(new Date()));
        taskValues.put("task_name", operation.name());
        return taskValues;
    }

    private void addMarkedForDeleteColumn(DatabaseWrapper db) {
        // Existing attachments get 0 and the column cannot be null.
        String addSql = String.format("ALTER TABLE %s ADD COLUMN %s integer default 0 not null;", "epost_cache_attachment", "is_marked_for_delete");
        db.execSQL(addSql);
    }

    private void queueLocalLetterTasks(DatabaseWrapper db) {
        String mustSync = "is_local_only= 1";
        Cursor cursor = db.query("epost_cache_letter", new String[]{"_id"}, mustSync, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long letterId = cursor.getLong(0);
                ContentValues envelopeTask = buildTaskValues(MailboxOperation.UploadEnvelope,
                        letterId, letterId);
                db.insert("epost_sync_task_queue", null, envelopeTask);
                ContentValues cvlTask = buildTaskValues(MailboxOperation.UploadCoverLetter,
                        letterId, letterId);
                db.insert("epost_sync_task_queue", null, cvlTask);

                // Finds the letter's attachments by letter_id. Example: local letter 7 with two
                // attachments yields four queue rows, all with letter 7's group key.
                Cursor attachmentCursor = db.query("epost_cache_attachment",
                        new String[]{"_id"}, "letter_id=?", new String[]{String.valueOf(letterId)}, null, null, null);
                try {
                    while (attachmentCursor.moveToNext()) {
                        long attachmentId = attachmentCursor.getLong(0);
                        ContentValues attachmentTask = buildTaskValues(MailboxOperation.UploadAttachments,
                                attachmentId, letterId);
                        db.insert("epost_sync_task_queue", null, attachmentTask);
                    }
                } finally {
                    CursorUtils.closeQuietly(attachmentCursor);
                }

            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

    }

    private void createSyncTaskQueueTable(DatabaseWrapper db) {
        // The check constraint rejects object_id values of 0 or less; error is the only nullable
        // column.
        String sql = "create table epost_sync_task_queue( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "task_name text not null,"
                + "object_id integer not null check( object_id > 0),"
                + "is_started integer default 0 not null,"
                + "date_created text not null,"
                + "error text,"
                + "group_id text not null"
                + ");";

        db.execSQL(sql);
    }
}
