/*
 * Checks that LetterMover turns each server answer into its MoveStatus, and that BatchLetterMover
 * tallies a batch. The mailbox service, letter store, folder service and event bus are anonymous
 * overrides that read and write this test's fields. The field answer decides what the server
 * replies. Local moves and posted events are written into one list, so a test can show that a
 * failed call left the cache alone. After a success, the same list shows that the move came before
 * the event.
 */
package de.welsarex.epostapp.mailbox.business.folder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.welsarex.epostapp.mailbox.business.folder2.LetterMover.MoveStatus;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonMoveLetter;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Move results per server answer, and the toast's counts over a batch. */
public class LetterMoverTest {
    /**
     * Journal of side effects in call order: the letter store adds "id>folderId" for each local
     * move, and the event bus adds "event" for each post.
     */
    private final List<Object> moved = new ArrayList<>();
    /**
     * Null makes the service report success. A number is returned as the error code of the
     * ResponseData, so a test sets it before each moveLetter call.
     */
    private Integer answer;

    /**
     * The overrides read answer and write moved at call time, so a mover built once follows later
     * changes to either field.
     */
    private LetterMover mover() {
        LetterMover mover = new LetterMover();
        mover.moveService = new MailboxService() {
            @Override public ServiceResult moveLetter(String uid, JsonMoveLetter body) {
                ServiceResult result = new ServiceResult();
                result.success = answer == null;
                // The error carries only the code, with empty strings for its other parts.
                result.error = answer == null ? null : new ResponseData(answer, "", "", "");
                return result;
            }
        };
        mover.letterStore = new LetterStore() {
            // Every id maps to a uid, so uid lookup never fails here: id 2 gives "uid2".
            @Override public String getLetterUid(long id) { return "uid" + id; }
            @Override public boolean moveFolder(long id, long folderId) { moved.add(id + ">" + folderId); return true; }
        };
        mover.folderStore = new FolderDataService() {
            // Every folder uid resolves to folder 5, so a successful move of letter 2 is journaled
            // as "2>5".
            @Override public long getFolderId(String uid) { return 5; }
        };
        mover.eventBus = new EventBusHelper() {
            @Override public void post(Object event) { moved.add("event"); }
        };
        return mover;
    }

    @Test
    public void eachServerAnswerGivesItsStatus() {
        LetterMover mover = mover();
        // The two arrays pair up by index: 400 gives INVALID_LETTERID_OR_TARGET_FOLDERID, 401
        // UNAUTHORIZED, 403 MOVED_TO_SAME_FOLDER, 404 NOT_FOUND and 500 UNKNOWN.
        int[] codes = {400, 401, 403, 404, 500};
        MoveStatus[] statuses = {MoveStatus.INVALID_LETTERID_OR_TARGET_FOLDERID, MoveStatus.UNAUTHORIZED,
                MoveStatus.MOVED_TO_SAME_FOLDER, MoveStatus.NOT_FOUND, MoveStatus.UNKNOWN};
        for (int i = 0; i < codes.length; i++) {
            answer = codes[i];
            assertEquals(statuses[i], mover.moveLetter(2, "f-contracts").status);
        }
        // None of the five failed answers moved the letter locally or posted an event.
        assertEquals(List.of(), moved);
        answer = null;
        assertEquals(MoveStatus.SUCCESS, mover.moveLetter(2, "f-contracts").status);
        // One success records exactly one local move and then one event, in that order.
        assertEquals(List.of("2>5", "event"), moved);
        // rejected input after a success asks nothing and is not reported as moved
        assertEquals(MoveStatus.INVALID_LETTERID_OR_TARGET_FOLDERID, mover.moveLetter(0, "f-contracts").status);
        // An empty folder uid is rejected with the same status as letter id 0.
        assertEquals(MoveStatus.INVALID_LETTERID_OR_TARGET_FOLDERID, mover.moveLetter(3, "").status);
    }

    @Test
    public void aBatchCountsItsSuccesses() {
        BatchLetterMover batch = new BatchLetterMover();
        batch.mover = mover();
        // With answer null, ids 2 and 4 succeed and id 0 is rejected as invalid input, so total is
        // 3, successCount is 2, one status is INVALID_LETTERID_OR_TARGET_FOLDERID and allSucceeded
        // is false.
        BatchLetterMover.MoveBatchResult result = batch.moveTo("f-contracts", 2L, 0L, 4L);
        assertEquals(3, result.total);
        assertEquals(2, result.successCount);
        assertEquals(1, result.countStatus(MoveStatus.INVALID_LETTERID_OR_TARGET_FOLDERID));
        assertFalse(result.allSucceeded);
    }
}
