/*
 * Checks MailOwnershipChecker.isEditable against a letter store that gives letter 1 RECEIVED,
 * letter 2 SENT and every other id DRAFT. Letter 3 lies in folder 9, which the folder service
 * reports as the trash; every other letter lies in folder 4. So received and sent letters pass, a
 * draft passes only in the trash, and the pair 4 and 1 passes although 4 alone does not. A call
 * with no ids fails.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.LetterState;

import org.junit.Test;

/** The check behind the Move menu item: received and sent letters, and drafts only in the trash. */
public class MailOwnershipCheckerTest {

    @Test
    public void receivedSentAndTrashedDraftsMayBeMovedOtherDraftsNot() {
        MailOwnershipChecker checker = new MailOwnershipChecker();
        checker.mailStore = new LetterStore() {
            @Override public LetterState getLetterState(long id) {
                // Ids 3 and 4 both come back as drafts; only their folder tells them apart.
                return id == 1 ? LetterState.RECEIVED : id == 2 ? LetterState.SENT : LetterState.DRAFT;
            }
            @Override public long getFolderId(long id) { return id == 3 ? 9 : 4; }
        };
        checker.userStore = new FolderDataService() {
            @Override public long getTrashId() { return 9; }
        };
        assertTrue(checker.isEditable(1L));
        assertTrue(checker.isEditable(2L));
        assertTrue(checker.isEditable(3L));
        assertFalse(checker.isEditable(4L));
        assertTrue(checker.isEditable(4L, 1L));
        // With no ids at all the check answers false.
        assertFalse(checker.isEditable());
    }
}
