/*
 * Decides whether a letter may be edited. For a fax that is neither draft nor sent, the answer is
 * whether fax sending is allowed for the login and user identity. Otherwise a basic identity level
 * forbids editing, and any other level allows it only when the letter is neither draft nor sent.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.features.base.FeatureAccess;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.LetterState;

public class MailPermissionChecker {
    UserIdentityDao contactStore;
    de.welsarex.epostapp.storage.data.LetterStore mailStore;
    de.welsarex.epostapp.common.setup.AppPreferences preferences;
    de.welsarex.epostapp.rest.login.LoginManager loginService;
    de.welsarex.epostapp.storage.data.MailboxCursorMapper letterStore;

    public boolean canEdit(long id) {
        // A fax draft fails the second test and falls through to the identity-level checks, where
        // it ends as not editable.
        if (letterStore.loadLetterById(id).isFax() && !isFinalized(id)) {
            return FeatureAccess.canSendFax(
                    loginService,
                    contactStore);
        } else if (preferences.idLevel.get() == IdLevel.basic) {
            return false;
        } else {
            return !isFinalized(id);
        }
    }

    private boolean isFinalized(long id) {
        LetterState state = mailStore.getLetterState(id);
        // A letter with no stored state counts as not finalized.
        return state != null && (state.isDraft() || state.isSent());
    }
}
