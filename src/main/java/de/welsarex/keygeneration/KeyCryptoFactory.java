package de.welsarex.keygeneration;

import android.content.Context;

public final class KeyCryptoFactory {

    private KeyCryptoFactory() {
    }

    public static KeyCrypto create(Context context) {
        return new KeyCrypto();
    }
}
