/*
 * Permanently deletes a letter on the server, then deletes its local row and notifies observers of
 * the list view URI. removeLetter(long) resolves the uid, and removeLetterRemotely makes the REST
 * call. On success, removeLetter(String) does the local delete and the notification. context and
 * notifyUri must be set before any successful removal.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

public class LetterRemover {

    Uri notifyUri;

    MailboxService mailboxRestClient;

    LetterStore letterIdStore;

    Context context;

    public void initNotifyUri() {
        notifyUri = LetterCacheProvider.LIST_VIEW_URI;
    }

    public LetterRemoverResult removeLetter(long letterId) {
        String uid = letterIdStore.getLetterUid(letterId);
        return removeLetterRemotely(uid);
    }

    protected LetterRemoverResult removeLetterRemotely(String uid) {
        LetterRemoverResult result = new LetterRemoverResult();
        ServiceResult serviceResult = mailboxRestClient
                .deleteLetterPermanently(uid);
        if (serviceResult.success) {
            // Because uid is a String, this calls the local-only removeLetter(String) overload,
            // not the long variant.
            removeLetter(uid);
        }
        result.enabled = serviceResult.success;
        return result;
    }

    public static class LetterRemoverResult extends BaseModel {
    }

    /**
     * Public and local-only, so it can drop a row and refresh lists without contacting the server.
     */
    public void removeLetter(String uid) {
        letterIdStore.deleteByUid(uid);
        // Passing null as the observer means no registered observer is excluded from the
        // notification.
        context.getContentResolver().notifyChange(notifyUri,
                null);
    }

}
