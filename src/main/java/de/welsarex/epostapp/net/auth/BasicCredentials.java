/*
 * Builds an HTTP Basic authorization value from a user and password. Its static of() joins a name
 * and serial into the user as "name,serial" and URL-encodes the password, and only then is the
 * pair Base64 encoded.
 */
package de.welsarex.epostapp.net.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Provides a way to show the credentials as a header
 */

public class BasicCredentials extends Credentials {

    private final String user;
    private final String password;

    public BasicCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    public String authorizationValue() {
        // Joins user and password with a colon, Base64-encodes the bytes in the platform default
        // charset and prefixes "Basic ".
        return String.format("Basic %s", new String(org.apache.commons.codec.binary.Base64.encodeBase64(String.format("%s:%s", user, password).getBytes())));
    }

    @Override
    public String toString() {
        // If building the value throws a runtime exception, the method returns null instead of a
        // header line.
        try {
            return String.format("Authorization: %s", authorizationValue());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * For example, of("u", "7", "a b") gives the user "u,7" and the password "a+b", so the pair
     * that gets encoded is "u,7:a+b".
     */
    public static BasicCredentials of(String username, String certificateSerial, String password) {
        String user = String.format("%s,%s", username, certificateSerial);
        String encPassword = urlEncode(password);

        return new BasicCredentials(user, encPassword);
    }

    /**
     * If UTF-8 encoding throws, the stack trace is printed and the input is returned unchanged.
     */
    private static String urlEncode(String input) {
        String encoded = input;
        try {
            encoded = URLEncoder.encode(input, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encoded;
    }

}
