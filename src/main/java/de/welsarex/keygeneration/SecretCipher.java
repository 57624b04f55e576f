package de.welsarex.keygeneration;

/**
 * Listener of the key manager: told when the key store changed and when a key held in the key
 * chain had to be reset to a simple key.
 */
public interface SecretCipher {

    void onSync();

    void enableSecurityResetHint();
}
