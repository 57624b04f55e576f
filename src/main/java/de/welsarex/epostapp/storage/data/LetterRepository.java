/*
 * Answers letter queries by id and, through exists, marks a letter for deletion and triggers mail
 * processing. Its collaborators are package-private fields that a subclass fills in before use;
 * query and exists accept only IdQuery parameters, which also match StringQuery and ClassQuery
 * through inheritance.
 */
package de.welsarex.epostapp.storage.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.welsarex.epostapp.mailbox.business.folder.LetterCountUpdater;
import de.welsarex.epostapp.mailbox.business.letter.MailBatchProcessor;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.NetworkHelper;

public class LetterRepository implements Query<LetterData> {

    LetterStore letterProvider;
    AttachmentStorage letterService;
    FolderDataService mailboxService;
    MailBatchProcessor accountService;
    LetterCountUpdater letterUpdateService;
    NetworkHelper appState;

    @Override
    public List<LetterData> query(QueryParams params) {
        // Any other parameter type throws a RuntimeException. A found letter comes back in a
        // modifiable one-element list, a missing one as an immutable empty list.
        if (params instanceof IdQuery) {
            Cursor cursor = letterProvider.queryWhere("_id",
                    String.valueOf(((IdQuery) params).getId()), LetterData.getColumns());

            LetterData letterData = LetterData.fromCursor(cursor);
            if (letterData != null) {
                return new ArrayList<>(Arrays.asList(letterData));
            } else {
                return Collections.emptyList();
            }
        } else {
            throw new RuntimeException("Not implemented");
        }
    }

    public boolean exists(QueryParams params) {
        if (params instanceof IdQuery) {
            // Returns whatever applyLetterUpdate reports for this id.
            return applyLetterUpdate(((IdQuery) params).getId());
        } else {
            throw new RuntimeException("Not implemented");
        }
    }

    // Marks the letter for deletion, updates the inbox count and syncs when connected
    private boolean applyLetterUpdate(long letterId) {
        // The increment is balanced by the decrement in finally, so the counter is restored even
        // if a step throws.
        IdlingTracker.getInstance().increment();
        try {
            letterProvider.setMarkedForDelete(Collections.singletonList(letterId), true);
            letterUpdateService.update(mailboxService.getInboxUid());
            // Offline, the letter stays marked and the count updated, but no processing runs and
            // the method returns false.
            if (appState.isConnected2() == true)
                return accountService.processAllMails().enabled;
            else
                return false;
        } finally {
            IdlingTracker.getInstance().decrement();
        }
    }
}
