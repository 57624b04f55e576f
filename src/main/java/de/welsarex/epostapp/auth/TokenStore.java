/*
 * Keyed token storage; the interceptor and authenticator use the key de.welsarex.epostapp.
 */
package de.welsarex.epostapp.auth;

public interface TokenStore<K> {
    void save(final K key, final TokenInfo token);
    TokenInfo load(final K key);
    void remove(final K key);
}
