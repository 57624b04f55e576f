/*
 * Lazily created shared helper that converts between byte arrays and Base64 text through
 * Base64Util, and between strings and UTF-8 bytes; CryptoManager uses it to wrap cipher input and
 * output.
 */
package de.welsarex.cipher.core;

import de.welsarex.cipher.core.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class Base64Codec {

    private static Base64Codec instance;

    private Base64Codec() {}

    /**
     * Synchronized so two threads racing on the first call cannot create two instances; later
     * calls return the same object.
     */
    public static synchronized Base64Codec getInstance() {
        if (instance == null) {
            instance = new Base64Codec();
        }
        return instance;
    }

    public String encodeBase64(byte[] bytes) {
        return Base64Util.encodeToString(bytes, 3);
    }

    public byte[] decodeBase64(String string) {
        return Base64Util.decode(string, 3);
    }

    /**
     * A null string throws NullPointerException, because getBytes is called on it.
     */
    public byte[] toUtf8Bytes(String string) {
        return string.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The checked exception comes from naming the charset by string; CryptoManager's decrypt
     * wrappers catch it together with cipher failures.
     */
    public String fromUtf8Bytes(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }
}
