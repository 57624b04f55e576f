/*
 * Deletes one letter. A local-only letter is deleted from the store directly. Other letters go
 * through mailFetcher.removeLetter when the letter's folder name equals the trash uid, or through
 * mailRetriever.deleteLetter otherwise, and the returned model's enabled flag reports the outcome.
 */
package de.welsarex.epostapp.mailbox.business.letter;

public class MailStateHandler {
    de.welsarex.epostapp.storage.data.LetterStore mailStore;
    de.welsarex.epostapp.storage.data.FolderDataService userStore;
    de.welsarex.epostapp.mailbox.business.operation.LetterDeleter mailRetriever;
    de.welsarex.epostapp.mailbox.business.operation.LetterRemover mailFetcher;

    public de.welsarex.epostapp.shared.model.BaseModel processMail(long id) {
        de.welsarex.epostapp.shared.model.BaseModel result = new de.welsarex.epostapp.shared.model.BaseModel();
        Boolean isLocalOnly = mailStore.isLocalOnly(id);
        if (isLocalOnly) {
            // Local deletion has no failure path here, so the result is always true.
            mailStore.delete(id);
            result.enabled = true;
        } else {
            boolean inTrash = matchesCurrentUser(id);
            if (!inTrash) {
                result.enabled = mailRetriever.deleteLetter(id).enabled;
            } else {
                result.enabled = mailFetcher.removeLetter(id).enabled;
            }
        }
        return result;
    }

    private boolean matchesCurrentUser(long id) {
        // StringUtils.equals is null-safe and also returns true when both values are null, which
        // routes the letter to removeLetter.
        return org.apache.commons.lang3.StringUtils.equals(
                mailStore.getFolderName(id), userStore.getTrashUid());
    }
}
