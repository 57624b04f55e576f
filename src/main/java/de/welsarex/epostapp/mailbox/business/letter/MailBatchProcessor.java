/*
 * Processes every letter flagged for deletion, reading the ids from the letter store's cursor.
 * Each id goes to MailStateHandler.processMail, stopping at the first failure, after which the
 * inbox letter count is refreshed and the outcome returned.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import static de.welsarex.epostapp.tools.CursorUtils.closeQuietly;

import android.database.Cursor;

public class MailBatchProcessor {
    de.welsarex.epostapp.storage.data.FolderDataService mailStore;
    de.welsarex.epostapp.storage.data.LetterStore accountStore;
    MailStateHandler mailStateHandler;
    de.welsarex.epostapp.mailbox.business.folder.LetterCountUpdater notifier;

    public de.welsarex.epostapp.shared.model.BaseModel processAllMails() {
        de.welsarex.epostapp.shared.model.BaseModel result = new de.welsarex.epostapp.shared.model.BaseModel();

        // Starts true so the loop can run; with no flagged letters the result stays true.
        result.enabled = true;

        Cursor cursor = null;
        try {
            cursor = accountStore.queryMarkedForDelete(
                    new String[]{"_id"});
            // Short-circuit order: the cursor advances first, and a false result ends the loop,
            // leaving later letters flagged.
            while (cursor.moveToNext() && result.enabled) {
                result.enabled = mailStateHandler.processMail(cursor.getInt(0)).enabled;
            }
        } finally {
            // Closes the cursor even when processMail throws; such an exception also skips the
            // count update below.
            closeQuietly(cursor);
        }
        // Also runs after a failed letter, so the counts reflect whatever letters were processed.
        notifier.update(mailStore.getInboxUid());

        return result;
    }
}
