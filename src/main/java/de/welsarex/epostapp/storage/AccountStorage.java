/*
 * Keeps a single token set in the shared app preferences as a TokenStore; no method here uses the
 * account name. save decodes an identity from the new access token and wipes all app data when it
 * differs from the stored identity, then writes the token fields; load rebuilds a TokenInfo from
 * those fields; remove deletes them again.
 */
package de.welsarex.epostapp.storage;

import android.content.Context;

import de.welsarex.epostapp.auth.AccountLevel;
import de.welsarex.epostapp.auth.TokenInfo;
import de.welsarex.epostapp.auth.TokenStore;
import de.welsarex.epostapp.auth.TokenType;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.tools.SessionStore;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AccountStorage implements TokenStore<String> {

    private final AppPreferences preferences;
    private final AppStorage dataCleaner;

    public AccountStorage(Context context) {
        preferences = SingletonAppPreferences.getInstance(context);
        dataCleaner = StorageManager.getInstance_(context);
    }

    @Override
    public void save(String accountName, TokenInfo token) {
        String oldIdentity = preferences.accessTokenIdentity.get();
        String newIdentity = new SessionStore().decodeToken(token.getAccessToken());
        boolean sameAccount = oldIdentity.equals(newIdentity);
        // The wipe has to run before the writes below: clearAllData removes accessToken,
        // accessTokenIdentity and other token keys, so running it afterwards would erase the token
        // just saved.
        if (!sameAccount) {
            dataCleaner.clearAllData();
        }

        preferences.accessToken.put(token.getAccessToken());
        preferences.refreshToken.put(token.getRefreshToken());
        preferences.accessTokenType.put(token.getType().toString());
        preferences.idLevel.put(IdLevel.fromString(token.getIdLevel().toString()));
        preferences.accessTokenExpiresIn.put(token.secondsUntilExpiry());
        preferences.accessTokenExpires.put(token.getExpireDate());
        preferences.accessTokenIdentity.put(newIdentity);
        // refresh is due ten minutes from now
        Date refreshNeeded = new Date(new Date().getTime() + 600000L);
        preferences.accessTokenRefreshNeeded.put(refreshNeeded);
        // An empty scope list leaves the previously stored scope string in place.
        if (!token.getScopes().isEmpty()) {
            preferences.accessTokenScopes.put(token.scopesAsString());
        }
    }

    @Override
    public TokenInfo load(String accountName) {
        String accessToken = preferences.accessToken.get();
        // An empty stored access token means nothing is saved, and the caller gets null instead of
        // a TokenInfo.
        if (accessToken.isEmpty()) {
            return null;
        }
        String tokenType = preferences.accessTokenType.get();
        IdLevel idLevel = preferences.idLevel.get();
        // Each comma-separated piece of the stored scope string becomes one list entry.
        List<String> scopes = Arrays.asList(preferences.accessTokenScopes.get().split(","));
        // A missing idLevel reaches AccountLevel.fromString as an empty string instead of null.
        return TokenInfo.builder().setAccessToken(accessToken)
                .setRefreshToken(preferences.refreshToken.get())
                .setType(TokenType.fromString(tokenType))
                .setExpireDate(preferences.accessTokenExpires.get())
                .setIdLevel(AccountLevel.fromString(idLevel == null ? "" : idLevel.name()))
                .scopesFromStrings(scopes)
                .build();
    }

    @Override
    public void remove(String accountName) {
        // accessTokenIdentity and username are not removed, so the next save still compares with
        // the last identity and keeps cached data when it matches.
        preferences.accessToken.remove();
        preferences.refreshToken.remove();
        preferences.accessTokenType.remove();
        preferences.accessTokenExpiresIn.remove();
        preferences.accessTokenRefreshNeeded.remove();
        preferences.accessTokenExpires.remove();
        preferences.password.remove();
        preferences.idLevel.remove();
        preferences.accessTokenScopes.remove();
    }

}
