/*
 * Static wrappers that pass bytes, strings and flags unchanged to android.util.Base64, so its flag
 * values apply as they are.
 */
package de.welsarex.cipher.core.util;

import android.util.Base64;

/**
 * Base64 with android.util.Base64's flags (3 = NO_PADDING | NO_WRAP).
 */
public final class Base64Util {

    private Base64Util() {}

    public static String encodeToString(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }

    public static byte[] decode(String string, int flags) {
        return Base64.decode(string, flags);
    }
}
