package de.welsarex.cipher.core;

import java.io.File;

/**
 * A file kept encrypted on the device (AES-CBC with the app's secret key) and the IV it was
 * encrypted with.
 */
public class CipherInfo {

    private final File file;
    private final byte[] iv;

    public CipherInfo(File file, byte[] iv) {
        this.file = file;
        this.iv = iv;
    }

    public File getFile() {
        return file;
    }

    public byte[] getIv() {
        return iv;
    }
}
