/*
 * Wipes locally stored state in layers: clearProviderData empties the content-provider tables,
 * clearCacheFiles deletes attachment files, resetMailbox drops the mailbox session, and
 * clearAllData adds the user-setting and token preferences plus the scroll position store.
 * clearStorage and clearAllData call the narrower methods in a fixed order. The fields are
 * package-private and are not assigned here; StorageManager fills them before any method is used.
 */
package de.welsarex.epostapp.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.scroll.ScrollPositionStore;
import de.welsarex.epostapp.rest.mailbox.MailboxUrls;
import de.welsarex.epostapp.rest.mailbox.SessionCache;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityAddressFeldTable;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityAddressTable;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityFaxNumberTable;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityTable;
import de.welsarex.epostapp.storage.provider.cache.AddressFeldTable;
import de.welsarex.epostapp.storage.provider.cache.AddressTable;
import de.welsarex.epostapp.storage.provider.cache.AttachmentFileProvider;
import de.welsarex.epostapp.storage.provider.cache.AttachmentTable;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderProvider;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderTypeProvider;
import de.welsarex.epostapp.storage.provider.cache.FaxNumberProvider;
import de.welsarex.epostapp.storage.provider.cache.FaxRecipientProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.storage.provider.cache.RecipientCacheProvider;
import de.welsarex.epostapp.storage.provider.cache.RecipientPrintedCacheProvider;
import de.welsarex.epostapp.storage.provider.cache2.BankAccountCacheProvider;
import de.welsarex.epostapp.storage.provider.cache2.DocumentCacheProvider;
import de.welsarex.epostapp.storage.provider.cache2.FolderCacheProvider;
import de.welsarex.epostapp.storage.provider.sync.SyncTaskQueueProvider;
import de.welsarex.epostapp.tools.AttachmentPaths;

import java.io.File;
import java.util.Date;

public class AppStorage {

    /**
     * All five must be set before any method runs; the methods dereference them without checks.
     */
    Context context;
    SessionCache mailboxClient;
    AppPreferences preferences;
    AttachmentPaths cacheLocation;
    ScrollPositionStore imageCache;

    /**
     * Deletes the contents of the provider tables; of the folders only the server folders are removed
     */
    public void clearProviderData() {
        ContentResolver resolver = context.getContentResolver();
        // Each delete passes an empty selection and no arguments, so the caller puts no row filter
        // on it.
        resolver.delete(AddressTable.CONTENT_URI, "", new String[]{});
        resolver.delete(AddressFeldTable.CONTENT_URI, "", new String[]{});
        resolver.delete(AttachmentFileProvider.CONTENT_URI, "", new String[]{});
        resolver.delete(AttachmentTable.CONTENT_URI, "", new String[]{});
        resolver.delete(FaxNumberProvider.CONTENT_URI, "", new String[]{});
        // Only server folders are deleted; the filter value is the enum ordinal, so reordering
        // FolderTypeId changes which rows match.
        resolver.delete(CacheFolderProvider.CONTENT_URI, "(folder_type_id=?)", new String[]{
                String.valueOf(CacheFolderTypeProvider.FolderTypeId.SERVER.ordinal())
        });
        // Runs after the server folders are gone, so the update only touches the folders that
        // remain and blanks their etag.
        resetEtags(resolver);
        resolver.delete(LetterCacheProvider.LETTER_URI, "", new String[]{});
        resolver.delete(LetterTypeCacheProvider.URI, "", new String[]{});
        resolver.delete(RecipientCacheProvider.URI, "", new String[]{});
        resolver.delete(RecipientPrintedCacheProvider.URI, "", new String[]{});
        resolver.delete(FaxRecipientProvider.CONTENT_URI, "", new String[]{});
        resolver.delete(UserIdentityTable.CONTENT_URI, "", new String[]{});
        resolver.delete(UserIdentityAddressTable.CONTENT_URI, "", new String[]{});
        resolver.delete(UserIdentityAddressFeldTable.CONTENT_URI, "", new String[]{});
        resolver.delete(UserIdentityFaxNumberTable.CONTENT_URI, "", new String[]{});
        resolver.delete(SyncTaskQueueProvider.CONTENT_URI, "", new String[]{});
        resolver.delete(DocumentCacheProvider.CONTENT_URI, "", new String[]{});
        resolver.delete(FolderCacheProvider.CONTENT_URI, "", new String[]{});
        resolver.delete(BankAccountCacheProvider.CONTENT_URI, "", new String[]{});
    }

    /**
     * A null selection applies the update to every row the folder provider exposes, setting etag
     * to the empty string.
     */
    private void resetEtags(ContentResolver resolver) {
        ContentValues cv = new ContentValues();
        cv.put("etag", "");
        resolver.update(CacheFolderProvider.CONTENT_URI, cv, null, null);
    }

    /**
     * Deletes all files in attachment cache directory
     */
    public void clearCacheFiles() {
        String path = cacheLocation.getDirectory();
        File directory = new File(path);
        // list() returns null when the path is not a readable directory, in which case nothing is
        // deleted.
        String[] files = directory.list();
        if (files != null) {
            for (String entry : files) {
                File file = new File(directory, entry);
                // Only direct entries are deleted; File.delete fails on a non-empty subdirectory
                // and its result is not checked.
                file.delete();
            }
        }
    }

    /**
     * Deletes all persisted data
     */
    public void clearStorage() {
        // Provider rows first, then attachment files, then the mailbox session.
        clearProviderData();
        clearCacheFiles();
        resetMailbox();
    }

    /**
     * Resets the stored mailbox session and its timestamps.
     */
    private void resetMailbox() {
        // The cast selects the MailboxUrls overload of setSession; both timestamps go back to
        // epoch 0.
        mailboxClient.setSession((MailboxUrls)null);
        mailboxClient.setRefreshedAt(new Date(0));
        mailboxClient.setCreatedAt(new Date(0));
    }

    /**
     * Clears all app data, including user settings.
     */
    public void clearAllData() {
        // Token keys are removed here but refreshToken and idLevel are not; AccountStorage.save
        // depends on this removal and therefore writes its token only after calling this method.
        clearStorage();
        preferences.editorLastLetterId.remove();
        preferences.lastTabTag.remove();
        preferences.lastUnreadFax.remove();
        preferences.accessToken.remove();
        preferences.accessTokenType.remove();
        preferences.accessTokenExpires.remove();
        preferences.accessTokenRefreshNeeded.remove();
        preferences.accessTokenExpiresIn.remove();
        preferences.accessTokenIdentity.remove();
        preferences.accessTokenScopes.remove();
        preferences.username.remove();
        preferences.password.remove();
        preferences.hybridLetterAllowed.remove();
        preferences.hybridLetterDialogShown.remove();

        imageCache.clearAll();
    }

}
