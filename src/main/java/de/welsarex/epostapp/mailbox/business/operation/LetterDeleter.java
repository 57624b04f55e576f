/*
 * Deletes a letter on the server, then moves its local copy into the trash folder. deleteLetter
 * maps the local id to the server uid through letterIdStore. deleteLetterById makes the REST call,
 * and only on success moves the letter and clears its delete mark. All three fields must be set
 * first, as ContextLetterDeleter does.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;

public class LetterDeleter {

    MailboxService mailboxRestClient;

    LetterStore letterIdStore;

    FolderDataService letterStore;

    public LetterDeleterResult deleteLetter(long id) {
        // The uid returned by getLetterUid is the identifier the REST delete receives.
        String folderUid = letterIdStore.getLetterUid(id);
        return deleteLetterById(folderUid, id);
    }

    protected LetterDeleterResult deleteLetterById(String letterId,
                                                   long internalLetterId) {
        LetterDeleterResult result = new LetterDeleterResult();

        ServiceResult serviceResult = mailboxRestClient.deleteFolder(letterId);
        // Local state changes only when the server reports success. On failure the letter stays
        // where it is and enabled is false.
        if (serviceResult.success) {
            // Move letter to trash folder.
            long trashFolderId = letterStore.getTrashId();
            letterIdStore.moveFolder(internalLetterId, trashFolderId);
            letterIdStore.setMarkedForDeleteById(internalLetterId,
                    Boolean.FALSE);
        }

        result.enabled = serviceResult.success;
        return result;
    }

    public static class LetterDeleterResult extends BaseModel {

    }
}
