/*
 * Rebuilds the preference store around a reloaded hardware key when the key manager triggers a
 * sync. sync copies most stored values into locals, deletes the key from the keychain and wipes
 * the store, then restores the key flag, reloads the key and writes the copies back. Two groups
 * are conditional: tokens return only when both username and password were non-empty, and the
 * credentials only when the key flag was set. The preferences and keyGenerator fields must be set
 * before register, which hands this object to the key manager as its listener.
 */
package de.welsarex.epostapp.common.setup;

import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.keygeneration.KeyManager;
import de.welsarex.keygeneration.SecretCipher;

import java.util.Date;

public class PreferencesSync implements SecretCipher {

    private static final LogFactory.TaggedLogger logger = LogFactory.getLogger(PreferencesSync.class);

    AppPreferences preferences;

    KeyManager keyGenerator;

    protected void register(){
        this.keyGenerator.setListener(this);
    }

    public void sync()
    {
        // Exceptions from any step are logged and not rethrown, so whoever calls onSync never sees
        // a failure.
        try {

            // Copy preferences
            String accessToken = preferences.accessToken.get();
            // Each value is read before its key is removed; after the clear below, these locals
            // are the only copies.
            preferences.accessToken.remove();
            String refreshToken = preferences.refreshToken.get();
            preferences.refreshToken.remove();

            Date accessTokenExpires = preferences.accessTokenExpires.get();
            preferences.accessTokenExpires.remove();

            Date accessTokenRefreshNeeded = preferences.accessTokenRefreshNeeded.get();
            preferences.accessTokenRefreshNeeded.remove();

            Integer accessTokenExpiresIn = preferences.accessTokenExpiresIn.get();
            preferences.accessTokenExpiresIn.remove();

            String accessTokenIdentity = preferences.accessTokenIdentity.get();
            preferences.accessTokenIdentity.remove();

			String accessTokenType = preferences.accessTokenType.get();
			preferences.accessTokenType.remove();

			String accessTokenScopes = preferences.accessTokenScopes.get();
			preferences.accessTokenScopes.remove();

            String test = preferences.test.get();
            preferences.test.remove();

            Boolean securityHintDone = preferences.securityHintDone.get();
            preferences.securityHintDone.remove();

            Boolean firstStartDone = preferences.firstStartDone.get();
            preferences.firstStartDone.remove();

			Boolean hybridLetterDialogShown = preferences.hybridLetterDialogShown.get();
			preferences.hybridLetterDialogShown.remove();

			Boolean hybridLetterAllowed = preferences.hybridLetterAllowed.get();
			preferences.hybridLetterAllowed.remove();

            boolean firstTourDone = preferences.tourDone.get();
            preferences.tourDone.remove();

			Boolean androidSecurityActivityOpened = preferences.androidSecurityActivityOpened.get();
			preferences.androidSecurityActivityOpened.remove();

			Boolean keychainLockedActivityOpened = preferences.keychainLockedActivityOpened.get();
			preferences.keychainLockedActivityOpened.remove();

            String username = preferences.username.get();
            preferences.username.remove();

            String password = preferences.password.get();
            preferences.password.remove();

            Date lastUnreadFax = preferences.lastUnreadFax.get();
            preferences.lastUnreadFax.remove();

            Boolean serviceError = preferences.serviceError.get();
            preferences.serviceError.remove();

			Integer serviceCheckIntervalMinutes = preferences.serviceCheckIntervalMinutes.get();
			preferences.serviceCheckIntervalMinutes.remove();

			SenderType lastTabTag = preferences.lastTabTag.get();
			preferences.lastTabTag.remove();

            Boolean flurryTrackingEnabled = preferences.flurryTrackingEnabled.get();
            preferences.flurryTrackingEnabled.remove();

            Boolean pushMessagesEnabled = preferences.pushMessagesEnabled.get();
            preferences.pushMessagesEnabled.remove();

			IdLevel idLevel = preferences.idLevel.get();
			preferences.idLevel.remove();

			Boolean pushFirstStartDialogShown = preferences.pushFirstStartDialogShown.get();
			preferences.pushFirstStartDialogShown.remove();

			Boolean flurryFirstStartDialogShown = preferences.flurryFirstStartDialogShown.get();
			preferences.flurryFirstStartDialogShown.remove();

			long editorLastLetterId = preferences.editorLastLetterId.get();
			preferences.editorLastLetterId.remove();

			Integer lastAppVersion = preferences.lastAppVersion.get();
			preferences.lastAppVersion.remove();

            Boolean simpleUpgradeHintShown = preferences.simpleUpgradeHintShown.get();
            preferences.simpleUpgradeHintShown.remove();

            // The two quota values are only read here; the full clear below removes them along
            // with everything else.
            Long safeQuotaCurrent = preferences.safeQuotaCurrent.get();

            Long safeQuotaMax = preferences.safeQuotaMax.get();

            Boolean safeDownloadDetectionActive = preferences.safeDownloadDetectionActive.get();
            preferences.safeDownloadDetectionActive.remove();

            Date safeLastDownloadDetection = preferences.safeLastDownloadDetection.get();
            preferences.safeLastDownloadDetection.remove();

            // Delete hardware key
            Boolean keyFlag = keyGenerator.hasKeyFlag();
            // keyFlag was captured before this deletion and the clear; it is written back and then
            // decides below whether the credentials return.
            keyGenerator.deleteKeyFromKeyChain();

            // Delete all prefs
            preferences.clear();

            // Restore hardware key flag
            keyGenerator.setKeyFlag(keyFlag);
            // The key is reloaded after its flag is restored, so every write below happens with
            // the key already loaded.
            keyGenerator.loadKey();

            // Example: username set but password empty means the tokens, expiry dates, type and
            // scopes stay cleared, while accessTokenIdentity is still written back below.
            if (!username.isEmpty() && !password.isEmpty())
            {
                preferences.accessToken.set(accessToken);
                preferences.refreshToken.set(refreshToken);
                preferences.accessTokenExpires.set(accessTokenExpires);
                preferences.accessTokenRefreshNeeded.set(accessTokenRefreshNeeded);
                preferences.accessTokenExpiresIn.set(accessTokenExpiresIn);
                preferences.accessTokenType.set(accessTokenType);
                preferences.accessTokenScopes.set(accessTokenScopes);
            }

            // Written back unconditionally, unlike the token fields above.
            preferences.accessTokenIdentity.set(accessTokenIdentity);
            preferences.test.set(test);
            preferences.securityHintDone.set(securityHintDone);
            preferences.firstStartDone.set(firstStartDone);
			preferences.hybridLetterDialogShown.set(hybridLetterDialogShown);
			preferences.hybridLetterAllowed.set(hybridLetterAllowed);
            preferences.tourDone.set(firstTourDone);
			preferences.androidSecurityActivityOpened.set(androidSecurityActivityOpened);
			preferences.keychainLockedActivityOpened.set(keychainLockedActivityOpened);

            // With the flag unset the credentials stay cleared, while the tokens may already have
            // been written back above.
            if (keyFlag) {
                preferences.username.set(username);
                preferences.password.set(password);
            }

            preferences.lastUnreadFax.set(lastUnreadFax);
            preferences.serviceError.set(serviceError);
			preferences.serviceCheckIntervalMinutes.set(serviceCheckIntervalMinutes);
			preferences.lastTabTag.set(lastTabTag);
            preferences.flurryTrackingEnabled.set(flurryTrackingEnabled);
            preferences.flurryFirstStartDialogShown.set(flurryFirstStartDialogShown);
            preferences.pushMessagesEnabled.set(pushMessagesEnabled);
            preferences.pushFirstStartDialogShown.set(pushFirstStartDialogShown);
            preferences.editorLastLetterId.set(editorLastLetterId);
			preferences.lastAppVersion.set(lastAppVersion);
            preferences.idLevel.set(idLevel);
            preferences.simpleUpgradeHintShown.set(simpleUpgradeHintShown);

            // Written back from the copies taken before the clear, even though these two keys were
            // never removed one by one.
            preferences.safeQuotaCurrent.set(safeQuotaCurrent);
            preferences.safeQuotaMax.set(safeQuotaMax);
            preferences.safeDownloadDetectionActive.set(safeDownloadDetectionActive);
            preferences.safeLastDownloadDetection.set(safeLastDownloadDetection);
        }
        catch (Exception e){
            logger.errorFrom(e);
        }
    }

    /**
     * This is the SecretCipher callback; the whole sync runs on the calling thread.
     */
    @Override
    public void onSync() {
       sync();
    }

    /**
     * Only sets the flag; a later sync does not copy this field, so its clear removes it again.
     */
    @Override
    public void enableSecurityResetHint() {
        preferences.showSecurityResetHint.set(true);
    }
}
