/*
 * Builds a MailPermissionChecker and wires its preferences, letter lookup, identity store, letter
 * state store and login manager from the given Context.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.storage.data.CachedMailboxCursorMapper;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;

public final class MailPermissionCheckerProvider extends MailPermissionChecker {
    private Context context;

    private MailPermissionCheckerProvider(Context context) {
        this.context = context;
        init();
    }

    public static MailPermissionCheckerProvider create(Context context) {
        return new MailPermissionCheckerProvider(context);
    }

    /**
     * Runs from the constructor, so every field that canEdit uses is set before create returns.
     */
    private void init() {
        preferences = SingletonAppPreferences.getInstance(context);
        letterStore = CachedMailboxCursorMapper.getInstance_(context);
        contactStore = UserIdentityDaoImpl.getInstance_(context);
        mailStore = FolderStorage.getInstance_(context);
        loginService = AppLoginManager.getInstance(context);
    }
}
