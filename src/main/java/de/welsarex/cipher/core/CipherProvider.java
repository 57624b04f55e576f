package de.welsarex.cipher.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Encrypts a local file into a new file in the given directory.
 */
public class CipherProvider {

    private static CipherProvider instance;

    private CipherProvider() {}

    public static synchronized CipherProvider getInstance() {
        if (instance == null) {
            instance = new CipherProvider();
        }
        return instance;
    }

    public CipherInfo encryptFile(File directory, File plainFile, byte[] secretKey) throws IOException, GeneralSecurityException {
        return CipherProcessor.getInstance().process(directory, new FileInputStream(plainFile), secretKey);
    }
}
