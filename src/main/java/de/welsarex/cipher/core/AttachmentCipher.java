package de.welsarex.cipher.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Reads and writes the attachment files kept encrypted on the device.
 */
public class AttachmentCipher {

    private static AttachmentCipher instance;
    private final CipherEngine engine;

    private AttachmentCipher(CipherEngine engine) {
        this.engine = engine;
    }

    public static synchronized AttachmentCipher getInstance() {
        if (instance == null) {
            instance = new AttachmentCipher(CipherEngine.getInstance());
        }
        return instance;
    }

    /**
     * Decrypts the file into a new file in the given directory and returns that file.
     */
    public File decryptToDirectory(File directory, File encryptedFile, byte[] secretKey, byte[] iv) throws IOException, GeneralSecurityException {
        File plainFile = File.createTempFile("attachment", null, directory);
        engine.decrypt(new FileInputStream(encryptedFile), new FileOutputStream(plainFile), secretKey, iv);
        return plainFile;
    }

    public void encrypt(InputStream in, OutputStream out, byte[] secretKey, byte[] iv) throws IOException, GeneralSecurityException {
        engine.encrypt(in, out, secretKey, iv);
    }
}
