/*
 * Decides from stored state whether any of several letters may be edited. Received or sent letters
 * qualify, and a draft qualifies only when its folder id equals the trash id from the folder data
 * service, which is fetched once and cached.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.LetterState;

public class MailOwnershipChecker {
    de.welsarex.epostapp.storage.data.LetterStore mailStore;
    de.welsarex.epostapp.storage.data.FolderDataService userStore;
    /**
     * 0 means not yet loaded. Once set, the value is kept for the object's lifetime, while a 0
     * from getTrashId leads to a new lookup next time.
     */
    private long currentUserId = 0;

    public boolean isEditable(Long... ids) {
        return checkAnyEditable(ids);
    }

    private boolean checkAnyEditable(Long... ids) {
        // The first qualifying letter decides; an empty argument list returns false.
        for (Long id : ids) {
            LetterState state = mailStore.getLetterState(id);
            if (state == LetterState.RECEIVED) {
                return true;
            }
            if (state == LetterState.SENT) {
                return true;
            }
            if (state == LetterState.DRAFT
                    && isCurrentUser(mailStore.getFolderId(id))) {
                return true;
            }
        }
        return false;
    }

    private boolean isCurrentUser(long id) {
        return getCurrentUserId() == id;
    }

    private long getCurrentUserId() {
        if (currentUserId == 0) {
            currentUserId = userStore.getTrashId();
        }
        return currentUserId;
    }
}
