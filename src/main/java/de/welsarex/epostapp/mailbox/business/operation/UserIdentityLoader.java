/*
 * Fetches the user identity from the mailbox service when forced or when the session has expired.
 * It saves the identity through the DAO and records the session creation time. loadUserIdentity is
 * synchronized per instance, so overlapping calls do not fetch twice at once. The fresh path
 * returns enabled true with no response. Fields are supplied by ContextUserIdentityLoader.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.SessionCache;
import de.welsarex.epostapp.rest.mailbox.json.JsonUserIdentity;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.tools.EventBusHelper;

import java.util.Date;

public class UserIdentityLoader {

    Context context;

    protected MailboxService mailboxRestClient;

    protected UserIdentityDao userIdentityDao;

    protected SessionCache sessionCache;

    EventBusHelper eventBusHelper;

    public synchronized UserIdentityLoadResult loadUserIdentity(
            boolean forceLoad) {

        if (isFresh(forceLoad)) {
            // No network call happens here. enabled true only says the cached identity is
            // considered current.
            UserIdentityLoadResult result = new UserIdentityLoadResult();
            result.enabled = true;
            return result;
        }

        UserIdentityLoadResult result = new UserIdentityLoadResult();

        ServiceResult serviceResult = mailboxRestClient.getUserIdentity();

        boolean success = serviceResult.success;
        // A failed fetch stores nothing and leaves the session timestamp unchanged, so the next
        // unforced call tries again as long as the session stays expired.
        if (success) {
            storeUserIdentity(serviceResult);
        }
        result.enabled = success;
        result.response = serviceResult;
        return result;
    }

    /**
     * Public, so a result fetched elsewhere can be stored too; data.extra must be a
     * JsonUserIdentity.
     */
    public void storeUserIdentity(ServiceResult serviceResult) {
        // The cast happens before any saving, so a wrong payload type throws ClassCastException
        // and neither the DAO nor the session time changes.
        JsonUserIdentity userIdentity = (JsonUserIdentity) serviceResult.data.extra;
        userIdentityDao.saveIdentity(userIdentity);
        // The current time becomes the session's creation time after the identity is saved.
        // isFresh consults sessionCache.isExpired on the next unforced call.
        sessionCache.setCreatedAt(new Date());
    }

    /**
     * With forceLoad true the result is false, so the identity is fetched. With forceLoad false
     * and a session that is not expired the result is true, and the fetch is skipped.
     */
    private boolean isFresh(boolean forceLoad) {
        return !forceLoad && !sessionCache.isExpired();
    }

    /**
     * Result of loadUserIdentity. response holds the service result only when a fetch was actually
     * made.
     */
    public static class UserIdentityLoadResult extends BaseModel {
        public ServiceResult response;
    }

}
