package de.welsarex.epostapp.net.pinning;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

public class PublicKeyPins {

    /**
     * Builds a public key pin of the form "sha256/" followed by the Base64 encoded SHA-256 hash of the public key.
     *
     * @param certificate the certificate
     * @return the pin, or an empty string if SHA-256 is not available
     */
    public static String pinFor(X509Certificate certificate) {
        try {
            // Hashes the encoded public key rather than the whole certificate, so a reissued
            // certificate with the same key keeps the same pin.
            byte[] publicKey = certificate.getPublicKey().getEncoded();
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] sha256Bytes = sha256.digest(publicKey);
            byte[] encoded = Base64.encode(sha256Bytes, 0);
            // The result always starts with "sha256/", except in the empty-string fallback below.
            return "sha256/" + new String(encoded);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
