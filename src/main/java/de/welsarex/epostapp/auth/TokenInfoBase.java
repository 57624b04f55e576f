/*
 * Shared behaviour for TokenInfo. The subclass supplies the abstract getters, and the helpers here
 * derive from them the authorization header value, the remaining lifetime and scope queries. The
 * nested builder base turns relative seconds and raw scope strings into the forms required by the
 * abstract setExpireDate and setScopes, which TokenInfoBuilder implements.
 */
package de.welsarex.epostapp.auth;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import de.welsarex.util.base.Strings;

import org.immutables.value.Value;

@Value.Immutable
abstract class TokenInfoBase {

    public abstract String getAccessToken();
    public abstract TokenType getType();
    public abstract Date getExpireDate();
    public abstract Set<TokenScope> getScopes();

    abstract static class TokenInfoBaseBuilder {

        /**
         * Expiry is the device clock at call time plus the given seconds. A negative value yields
         * a date already in the past.
         */
        public TokenInfo.TokenInfoBuilder expiresIn(final int seconds) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, seconds);
            return setExpireDate(calendar.getTime());
        }

        /**
         * Strings that are null or unrecognised become UNKNOWN. Duplicate strings collapse into
         * one entry in the set.
         */
        public TokenInfo.TokenInfoBuilder scopesFromStrings(final Iterable<String> scopes) {
            final Set<TokenScope> scopesEnum = new HashSet<>();
            for (String scope: scopes) {
                scopesEnum.add(TokenScope.fromValue(scope));
            }
            return setScopes(scopesEnum);
        }

        public abstract TokenInfo.TokenInfoBuilder setScopes(final Iterable<TokenScope> scopes);
        public abstract TokenInfo.TokenInfoBuilder setExpireDate(final Date expireDate);
    }

    public String toAuthorizationHeader() {
        return String.format("%s %s", getType(), getAccessToken());
    }

    public int secondsUntilExpiry() {
        // Integer division truncates, so 1500 ms left gives 1. Anything under 1000 ms, or already
        // past, gives 0, which TokenAuthenticator treats as expired.
        long diff = (getExpireDate().getTime() - System.currentTimeMillis()) / 1000;
        return diff <= 0 ? 0 : (int)diff;
    }

    public String scopesAsString() {
        return Strings.joinArray(',', getScopes().toArray());
    }

    public boolean hasScope(TokenScope scope) {
        return getScopes().contains(scope);
    }

}
