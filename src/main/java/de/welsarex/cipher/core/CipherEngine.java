/*
 * Wraps javax.crypto for the app's AES and RSA work. The byte-array methods run a whole buffer
 * through one doFinal, while encrypt and decrypt stream data through CipherOutputStream or
 * CipherInputStream using copy. Both AES-CBC paths get their Cipher from aesCbc, and every call
 * builds a new Cipher, so the singleton carries no state between calls.
 */
package de.welsarex.cipher.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher primitives: AES in ECB and CBC mode with PKCS#5 padding, RSA with PKCS#1 padding,
 * and AES-CBC over streams for the files kept on the device.
 */
public class CipherEngine {

    /**
     * These transformation strings name no provider, so Cipher.getInstance takes the first
     * installed provider that supports each one.
     */
    static final String AES_ECB = "AES/ECB/PKCS5Padding";
    static final String AES_CBC = "AES/CBC/PKCS5Padding";
    static final String RSA = "RSA/ECB/PKCS1Padding";

    private static CipherEngine instance;

    private CipherEngine() {}

    public static synchronized CipherEngine getInstance() {
        if (instance == null) {
            instance = new CipherEngine();
        }
        return instance;
    }

    /**
     * The key length picks the AES variant: 16, 24 or 32 bytes, and any other length fails in init
     * with InvalidKeyException. PKCS#5 padding always adds 1 to 16 bytes, so 20 bytes of data give
     * 32 bytes out, and 16 bytes also give 32.
     */
    public byte[] encryptAesEcb(byte[] data, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        Cipher cipher = Cipher.getInstance(AES_ECB);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /**
     * The input must be a whole number of 16-byte blocks and must end in valid padding under this
     * key, or doFinal throws IllegalBlockSizeException or BadPaddingException.
     */
    public byte[] decryptAesEcb(byte[] data, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        Cipher cipher = Cipher.getInstance(AES_ECB);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /**
     * The IV must be 16 bytes, the AES block size, or init throws
     * InvalidAlgorithmParameterException. decryptAesCbc needs the same key and IV to restore the
     * data.
     */
    public byte[] encryptAesCbc(byte[] data, byte[] key, byte[] iv) throws NoSuchPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchProviderException {
        return aesCbc(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
    }

    public byte[] decryptAesCbc(byte[] data, byte[] key, byte[] iv) throws NoSuchPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchProviderException {
        return aesCbc(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
    }

    /**
     * PKCS#1 v1.5 padding takes 11 bytes of the modulus, so a 2048-bit key encrypts at most 256 -
     * 11 = 245 bytes in one call.
     */
    public byte[] encryptRsa(byte[] data, PublicKey publicKey) throws IllegalBlockSizeException, InvalidKeyException,
            BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Encrypts the whole input into the output with AES-CBC; both streams are closed.
     */
    public void encrypt(InputStream in, OutputStream out, byte[] key, byte[] iv) throws IOException, GeneralSecurityException {
        // Resources close in reverse order. target closes first, and its close writes the padded
        // last block before sink closes. If aesCbc throws, source and sink were opened earlier in
        // the header, so they are still closed.
        try (InputStream source = in; OutputStream sink = out;
                OutputStream target = new CipherOutputStream(sink, aesCbc(Cipher.ENCRYPT_MODE, key, iv))) {
            copy(source, target);
        }
    }

    /**
     * Decrypts the whole input into the output with AES-CBC; both streams are closed.
     */
    public void decrypt(InputStream in, OutputStream out, byte[] key, byte[] iv) throws IOException, GeneralSecurityException {
        // As in encrypt, the streams passed in are closed even when building the cipher fails.
        try (InputStream raw = in; OutputStream target = out;
                InputStream source = new CipherInputStream(raw, aesCbc(Cipher.DECRYPT_MODE, key, iv))) {
            copy(source, target);
        }
    }

    private Cipher aesCbc(int mode, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance(AES_CBC);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Only the count returned by each read is written, because the last read usually fills only
     * part of the buffer. A return of -1 ends the loop.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }
}
