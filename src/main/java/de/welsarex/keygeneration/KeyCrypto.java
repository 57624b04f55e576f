package de.welsarex.keygeneration;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Key conversions for the key server exchange: RSA keys from their transport forms and fresh AES
 * keys.
 */
public class KeyCrypto {

    static final int AES_KEY_BITS = 256;

    /**
     * RSA public key from its modulus and public exponent, both hexadecimal.
     */
    public PublicKey toPublicKey(String modulus, String publicExponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(publicExponent, 16));
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /**
     * RSA private key from its PKCS#8 encoding.
     */
    public PrivateKey toPrivateKey(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    public SecretKey generateAesKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(AES_KEY_BITS);
        return generator.generateKey();
    }
}
