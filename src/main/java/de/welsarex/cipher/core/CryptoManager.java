/*
 * Facade that pairs CipherEngine, which does the cipher work, with Base64Codec, which does the
 * text conversion, to offer AES in ECB and CBC modes, RSA encryption with a public key, and an MD5
 * digest. The raw byte methods pass engine exceptions straight through. The Base64 and string
 * wrappers convert their input with the codec, call the raw methods, then convert the result, and
 * they rethrow any exception raised inside their try blocks as SecurityException with the cause
 * attached. The single shared instance is built on the first getInstance call from the engine's
 * and codec's own shared instances.
 */
package de.welsarex.cipher.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoManager {

    private static CryptoManager instance;
    /**
     * Both collaborators are fixed at construction and shared by every call on the singleton.
     */
    private final CipherEngine engine;
    private final Base64Codec codec;

    private CryptoManager(CipherEngine engine, Base64Codec codec) {
        this.engine = engine;
        this.codec = codec;
    }

    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager(CipherEngine.getInstance(), Base64Codec.getInstance());
        }
        return instance;
    }

    /**
     * Hashes the UTF-8 bytes of the text and returns the 16-byte digest; a null text fails with
     * NullPointerException inside the codec.
     */
    public byte[] md5(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(codec.toUtf8Bytes(text));

        return md.digest();
    }

    public byte[] encryptAesEcb(byte[] data, byte[] secretKeyBytes)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, NoSuchProviderException {
        return engine.encryptAesEcb(data, secretKeyBytes);
    }

    public byte[] decryptAesEcb(byte[] data, byte[] secretKeyBytes)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, NoSuchProviderException {
        return engine.decryptAesEcb(data, secretKeyBytes);
    }

    public byte[] encryptAesCbc(byte[] data, byte[] secretKeyBytes, byte[] ivBytes) throws NoSuchPaddingException,
            InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchProviderException {
        return engine.encryptAesCbc(data, secretKeyBytes, ivBytes);
    }

    public byte[] decryptAesCbc(byte[] data, byte[] secretKeyBytes, byte[] ivBytes) throws NoSuchPaddingException,
            InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchProviderException {
        return engine.decryptAesCbc(data, secretKeyBytes, ivBytes);
    }

    /**
     * The ciphertext and the IV both arrive as Base64 and are decoded before plain CBC decryption;
     * unlike the other Base64 wrappers, engine exceptions are declared here, not wrapped.
     */
    public byte[] decryptAesCbcFromBase64(String dataBytesB64, byte[] secretKeyBytes, String ivBytesB64)
            throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, NoSuchProviderException {
        return decryptAesCbc(codec.decodeBase64(dataBytesB64), secretKeyBytes, codec.decodeBase64(ivBytesB64));
    }

    public byte[] encryptRsa(byte[] data, PublicKey publicKey)
            throws IllegalBlockSizeException, InvalidKeyException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        return engine.encryptRsa(data, publicKey);
    }

    /**
     * Encrypts with AES-ECB through the engine, then Base64-encodes the ciphertext; an exception
     * from either step becomes a SecurityException carrying the original as its cause.
     */
    public String encryptAesEcbToBase64(byte[] dataBytes, byte[] secretKeyBytes) throws SecurityException {
        try {
            byte[] encodedDataBytes = encryptAesEcb(dataBytes, secretKeyBytes);
            return codec.encodeBase64(encodedDataBytes);
        } catch (Exception ex) {
            throw new SecurityException("Exception delivered to encryptAesEcbDataBytesToBase64String", ex);
        }
    }

    public byte[] decryptAesEcbFromBase64(String base64StringEncodedBytes, byte[] secretKeyBytes) throws SecurityException {
        // Checked before decoding, so a missing key fails at once with IllegalArgumentException
        // instead of being wrapped as SecurityException.
        if (secretKeyBytes == null) { throw new IllegalArgumentException("secretKeyBytes is not allowed to be null"); }

        // Decoding runs outside the try block, so anything the decoder throws propagates unwrapped
        // rather than as SecurityException.
        byte[] dataBytes = codec.decodeBase64(base64StringEncodedBytes);

        try {
            return decryptAesEcb(dataBytes, secretKeyBytes);
        } catch (Exception ex) {
            throw new SecurityException("Exception delivered to decryptAesEcbBase64StringToDataBytes", ex);
        }
    }

    /**
     * Converts the text to UTF-8 first, so decryptAesEcbBase64ToString can turn the result back
     * into the same string; a null string throws NullPointerException before the wrapping try is
     * reached.
     */
    public String encryptAesEcbStringToBase64(String dataString, byte[] secretKeyBytes) {
        return encryptAesEcbToBase64(codec.toUtf8Bytes(dataString), secretKeyBytes);
    }

    /**
     * Reverse of encryptAesEcbStringToBase64: decode Base64, decrypt, then read the plaintext as
     * UTF-8. There is no up-front null-key check here, so a null key is handed to the engine and
     * any resulting failure is wrapped.
     */
    public String decryptAesEcbBase64ToString(String encodedStringData, byte[] secretKeyBytes) throws SecurityException {
        byte[] bytes = codec.decodeBase64(encodedStringData);

        try {
            byte[] decrypted = decryptAesEcb(bytes, secretKeyBytes);
            return codec.fromUtf8Bytes(decrypted);
        } catch (Exception ex) {
            throw new SecurityException("Exception delivered to decryptAesEcbBase64StringToDataString", ex);
        }
    }

    /**
     * Encrypts the UTF-8 bytes of the text with AES-CBC under the given IV and returns Base64; the
     * key is null-checked first, while the IV goes to the engine as given.
     */
    public String encryptAesCbcToBase64(String dataString, byte[] secretKeyBytes, byte[] ivBytes) throws SecurityException {
        if (secretKeyBytes == null) { throw new IllegalArgumentException("secretKeyBytes is not allowed to be null"); }

        byte[] bytes = codec.toUtf8Bytes(dataString);

        try {
            byte[] encrypted = encryptAesCbc(bytes, secretKeyBytes, ivBytes);
            return codec.encodeBase64(encrypted);
        } catch (Exception ex) {
            throw new SecurityException("Exception delivered to encryptAesCbcDataStringToBase64String", ex);
        }
    }

    /**
     * Reverse of encryptAesCbcToBase64 when given the same key and IV. Base64 is decoded outside
     * the try; decryption and UTF-8 failures are wrapped in SecurityException.
     */
    public String decryptAesCbcFromBase64ToString(String base64StringEncodedBytes, byte[] secretKeyBytes, byte[] ivBytes) throws SecurityException {
        byte[] bytes = codec.decodeBase64(base64StringEncodedBytes);

        try {
            byte[] decrypted = decryptAesCbc(bytes, secretKeyBytes, ivBytes);
            return codec.fromUtf8Bytes(decrypted);
        } catch (Exception ex) {
            throw new SecurityException("Exception delivered to decryptAesCbcBase64StringToDataString", ex);
        }
    }
}
