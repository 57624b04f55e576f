/*
 * Exchanges an expired or rejected token for a new one; returning null means no token was
 * obtained.
 */
package de.welsarex.epostapp.auth;

public interface TokenRefresher {

    TokenInfo refresh(final TokenInfo tokenInfo);

}
