/*
 * Builds the form parameters of a token request. beginGrant records grant_type in the builder's
 * map and returns a flow object bound to that same builder. Each flow accepts only the fields its
 * grant type allows and throws IllegalStateException for the rest, while every flow accepts scope.
 * getParams on the builder or on a flow returns a read-only view of the one shared map. Example:
 * beginGrant(PASSWORD).withUsername("u").withPassword("p").getParams() yields grant_type=password,
 * username=u, password=p.
 */
package de.welsarex.epostapp.api.auth;

import de.welsarex.util.base.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base builder helper class for creating valid token requests.
 */
public final class TokenRequestBuilder {

    /**
     * Shared by the builder and every flow it creates; the inner flow classes write into it
     * directly.
     */
    private Map<String, String> params;

    {
        this.params = new HashMap<>(6);
    }

    /**
     * A null grantType throws NullPointerException at the toString call before any flow is chosen.
     * Calling this again overwrites grant_type but keeps fields that an earlier flow set.
     */
    public GrantFlow beginGrant(GrantType grantType) {

        this.params.put("grant_type", grantType.toString());

        GrantFlow flow;

        switch (grantType) {
            case PASSWORD: flow = new PasswordGrantFlow(); break;
            case REFRESH: flow = new RefreshGrantFlow(); break;
            // CODE gets the base behaviour, which allows only scope.
            case CODE:
            default: { flow = new DefaultGrantFlow(); break; }
        }

        return flow;
    }

    /**
     * The view reflects later writes by flows, but callers cannot modify it.
     */
    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    /**
     * Enum-Constant for possible values of grantType
     */
    public enum GrantType {

        /**
         * toString returns this label, which beginGrant stores as the grant_type value.
         */
        CODE("authorization_code"),
        PASSWORD("password"),
        REFRESH("refresh_token");

        private final String label;

        GrantType(final String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Base grant-flow for validating correct access to token fields.
     */
    public abstract class GrantFlow {

        public GrantFlow() {}

        /**
         * The base flow rejects grant-specific fields; subclasses override only the ones their
         * grant needs.
         */
        public GrantFlow withUsername(String username) {
            throw new IllegalStateException("Username field is not allowed on this grant flow.");
        }

        public GrantFlow withPassword(String password) {
            throw new IllegalStateException("Password field is not allowed on this grant flow.");
        }

        public GrantFlow withRefreshToken(String refreshToken) {
            throw new IllegalStateException("RefreshToken field is not allowed on this grant flow.");
        }

        /**
         * Stores the scope after Preconditions.checkNotEmpty checks it; a second call replaces the
         * earlier scope.
         */
        public GrantFlow withScope(String scope) {
            params.put("scope", Preconditions.checkNotEmpty(scope, "scope"));
            return this;
        }

        public Map<String, String> getParams() {
            return TokenRequestBuilder.this.getParams();
        }
    }

    /**
     * Implements token request for authorization-code grant.
     */
    private class DefaultGrantFlow extends GrantFlow { }

    /**
     * Implements token request for resource owner password grant.
     */
    private class PasswordGrantFlow extends GrantFlow {

        @Override
        public GrantFlow withUsername(String username) {
            return setUsername(username);
        }

        @Override
        public GrantFlow withPassword(String password) {
            return setPassword(password);
        }

        public PasswordGrantFlow setUsername(String username) {
            params.put("username", Preconditions.checkNotEmpty(username, "username"));
            return this;
        }

        public PasswordGrantFlow setPassword(String password) {
            params.put("password", Preconditions.checkNotEmpty(password, "password"));
            return this;
        }
    }

    /**
     * Implements token request for refresh_token grant
     */
    private class RefreshGrantFlow extends GrantFlow {

        @Override
        public GrantFlow withRefreshToken(String refreshToken) {
            return setRefreshToken(refreshToken);
        }

        public RefreshGrantFlow setRefreshToken(String refreshToken) {
            params.put("refresh_token", Preconditions.checkNotEmpty(refreshToken, "refreshToken"));
            return this;
        }
    }

}
