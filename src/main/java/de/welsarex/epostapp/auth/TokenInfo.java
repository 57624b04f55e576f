/*
 * Immutable token record created only through TokenInfoBuilder. The builder collects access token,
 * type, expiry date, id level, scopes and an optional refresh token. It tracks the four required
 * attributes in a bit mask, and build() refuses to construct until all of them are set. The
 * constructor copies the builder's scope set into an unmodifiable one, so reusing the builder
 * cannot change a built token. Header formatting, remaining lifetime and scope checks come from
 * TokenInfoBase and read the getters defined here.
 */
package de.welsarex.epostapp.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class TokenInfo extends TokenInfoBase {
    private final String accessToken;
    private final TokenType type;
    private final Date expireDate;
    private final AccountLevel idLevel;
    private final Set<TokenScope> scopes;
    private final String refreshToken;

    private TokenInfo(TokenInfoBuilder builder) {
        accessToken = builder.accessToken;
        type = builder.type;
        expireDate = builder.expireDate;
        idLevel = builder.idLevel;
        // builder.scopes is always an EnumSet, because it is initialised as one and only cleared
        // or added to. So this takes the EnumSet.copyOf branch and detaches the result from the
        // builder.
        scopes = createUnmodifiableEnumSet(builder.scopes);
        refreshToken = builder.refreshToken;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public TokenType getType() {
        return type;
    }

    @Override
    public Date getExpireDate() {
        return expireDate;
    }

    public AccountLevel getIdLevel() {
        return idLevel;
    }

    /** The refresh_token of the token reply, sent on the refresh grant; empty when none was given. */
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public Set<TokenScope> getScopes() {
        return scopes;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof TokenInfo && equalTo((TokenInfo) another);
    }

    /**
     * build() guarantees these five fields are non-null, so no null checks are needed. The refresh
     * token takes no part, so two tokens that differ only in refresh token compare equal.
     */
    private boolean equalTo(TokenInfo another) {
        return accessToken.equals(another.accessToken)
                && type.equals(another.type)
                && expireDate.equals(another.expireDate)
                && idLevel.equals(another.idLevel)
                && scopes.equals(another.scopes);
    }

    @Override
    public int hashCode() {
        // Each step computes h = 33*h + fieldHash, since h += (h << 5) + x adds 32h + x to h.
        // Starting from 5381 with a field hash of 7 gives 177573 + 7 = 177580. Int overflow simply
        // wraps.
        int h = 5381;
        h += (h << 5) + accessToken.hashCode();
        h += (h << 5) + type.hashCode();
        h += (h << 5) + expireDate.hashCode();
        h += (h << 5) + idLevel.hashCode();
        h += (h << 5) + scopes.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "TokenInfo{accessToken=" + accessToken + ", type=" + type + ", expireDate=" + expireDate + ", idLevel=" + idLevel + ", scopes=" + scopes
                + "}";
    }

    public static TokenInfoBuilder builder() {
        return new TokenInfoBuilder();
    }

    /**
     * An empty collection returns the shared empty list immediately. Otherwise each element is
     * either skipped when null (skipNulls) or rejected with NullPointerException (checkNulls).
     */
    private static <T> List<T> createList(Iterable<? extends T> iterable, boolean checkNulls, boolean skipNulls) {
        ArrayList<T> list;
        if (iterable instanceof Collection) {
            if (((Collection<?>) iterable).size() == 0) {
                return Collections.emptyList();
            }
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
        }
        for (T element : iterable) {
            if (skipNulls && element == null) {
                continue;
            }
            if (checkNulls) {
                Objects.requireNonNull(element, "element");
            }
            list.add(element);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Enum<T>> Set<T> createUnmodifiableEnumSet(Iterable<T> iterable) {
        if (iterable instanceof EnumSet) {
            return Collections.unmodifiableSet(EnumSet.copyOf((EnumSet<T>) iterable));
        }
        // With checkNulls true and skipNulls false, a null scope throws NullPointerException
        // instead of being dropped.
        List<T> list = createList(iterable, true, false);
        // The zero case must come first: EnumSet.copyOf on an empty collection that is not an
        // EnumSet throws IllegalArgumentException. One element uses the immutable singleton set.
        switch (list.size()) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(list.get(0));
            default:
                return Collections.unmodifiableSet(EnumSet.copyOf(list));
        }
    }

    public static final class TokenInfoBuilder extends TokenInfoBase.TokenInfoBaseBuilder {
        private String accessToken;
        private TokenType type;
        private Date expireDate;
        private AccountLevel idLevel;
        // one bit per required attribute that is not yet set
        private long initBits = 15L;
        private EnumSet<TokenScope> scopes = EnumSet.noneOf(TokenScope.class);
        /**
         * The refresh token is optional: it has no bit in initBits and defaults to the empty
         * string.
         */
        private String refreshToken = "";

        private TokenInfoBuilder() {}

        public final TokenInfoBuilder setAccessToken(String accessToken) {
            this.accessToken = Objects.requireNonNull(accessToken, "accessToken");
            // Clears bit 1. For example, setAccessToken followed by setType takes initBits from 15
            // to 14 to 12, leaving expireDate (4) and idLevel (8) still required. Calling a setter
            // twice just overwrites the value.
            initBits &= ~1L;
            return this;
        }

        public final TokenInfoBuilder setType(TokenType type) {
            this.type = Objects.requireNonNull(type, "type");
            initBits &= ~2L;
            return this;
        }

        @Override
        public final TokenInfoBuilder setExpireDate(Date expireDate) {
            this.expireDate = Objects.requireNonNull(expireDate, "expireDate");
            initBits &= ~4L;
            return this;
        }

        public final TokenInfoBuilder setRefreshToken(String refreshToken) {
            // A null argument is stored as "", so getRefreshToken never returns null.
            this.refreshToken = Objects.toString(refreshToken, "");
            return this;
        }

        public final TokenInfoBuilder setIdLevel(AccountLevel idLevel) {
            this.idLevel = Objects.requireNonNull(idLevel, "idLevel");
            initBits &= ~8L;
            return this;
        }

        @Override
        public final TokenInfoBuilder setScopes(Iterable<TokenScope> scopes) {
            // Replaces the current scopes, whereas addAllScopes appends to them. If a null element
            // appears, the elements added before it in the same call stay in the set.
            this.scopes.clear();
            return addAllScopes(scopes);
        }

        public final TokenInfoBuilder addAllScopes(Iterable<TokenScope> scopes) {
            for (TokenScope scope : scopes) {
                this.scopes.add(Objects.requireNonNull(scope, "scopes element"));
            }
            return this;
        }

        public TokenInfo build() {
            // For example, if only the access token was set, initBits is 14 and the message ends
            // with "[type, expireDate, idLevel]".
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new TokenInfo(this);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & 1L) != 0L) {
                attributes.add("accessToken");
            }
            if ((initBits & 2L) != 0L) {
                attributes.add("type");
            }
            if ((initBits & 4L) != 0L) {
                attributes.add("expireDate");
            }
            if ((initBits & 8L) != 0L) {
                attributes.add("idLevel");
            }
            return "Cannot build TokenInfo, some of required attributes are not set " + attributes;
        }
    }
}
