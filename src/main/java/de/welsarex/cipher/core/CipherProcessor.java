package de.welsarex.cipher.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * Writes downloaded content straight into an encrypted file, so that it never lies on the device
 * in plain form.
 */
public class CipherProcessor {

    private static CipherProcessor instance;
    private final CipherEngine engine;
    private final SecureRandom random = new SecureRandom();

    private CipherProcessor(CipherEngine engine) {
        this.engine = engine;
    }

    public static synchronized CipherProcessor getInstance() {
        if (instance == null) {
            instance = new CipherProcessor(CipherEngine.getInstance());
        }
        return instance;
    }

    /**
     * Encrypts the stream with a fresh IV into a new file in the given directory.
     */
    public CipherInfo process(File directory, InputStream in, byte[] secretKey) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        File file = File.createTempFile("cipher", ".enc", directory);
        engine.encrypt(in, new FileOutputStream(file), secretKey, iv);
        return new CipherInfo(file, iv);
    }
}
