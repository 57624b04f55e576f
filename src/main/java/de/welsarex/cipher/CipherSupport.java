package de.welsarex.cipher;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Makes sure the SpongyCastle JCE provider ("SC") is installed, for devices whose own provider
 * lacks the algorithms the app needs.
 */
public final class CipherSupport {

    private CipherSupport() {}

    public static boolean isRequired() {
        return Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null;
    }

    public static void install() {
        Security.addProvider(new BouncyCastleProvider());
    }
}
