/*
 * Singleton no-argument function that parses a fixed cutoff date string with a US-locale
 * year-month-day pattern; IdLevelInfo gives INSTANCE to a lazy delegate, which calls invoke once
 * and caches the Date.
 */
package de.welsarex.epostapp.features.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ChangeDateFactory extends Lambda implements Function0 {
    public static final ChangeDateFactory INSTANCE = new ChangeDateFactory();

    ChangeDateFactory() {
        super(0);
    }

    public final Date parseCutoffDate() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2019-05-01");
        } catch (Throwable error) {
            // A ParseException leaves here unchecked through rethrow, so invoke needs no throws
            // clause.
            throw rethrow(error);
        }
    }

    @Override
    public Object invoke() {
        return parseCutoffDate();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
