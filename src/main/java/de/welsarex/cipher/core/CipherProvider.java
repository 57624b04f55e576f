/*
 * Gives callers two shortcuts into the cipher classes. encryptFile opens the plain file and passes
 * it to CipherProcessor, which picks a fresh IV. decryptStream goes straight to
 * CipherEngine.decrypt, which closes both streams it is given.
 */
package de.welsarex.cipher.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Encrypts local files into new files, and decrypts them back.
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

    /**
     * The IV inside the returned CipherInfo must be kept, because decrypting needs that IV
     * together with the same key.
     */
    public CipherInfo encryptFile(File directory, File plainFile, byte[] secretKey) throws IOException, GeneralSecurityException {
        return CipherProcessor.getInstance().process(directory, new FileInputStream(plainFile), secretKey);
    }

    public void decryptStream(InputStream in, OutputStream out, byte[] secretKey, byte[] iv) throws IOException, GeneralSecurityException {
        CipherEngine.getInstance().decrypt(in, out, secretKey, iv);
    }
}
