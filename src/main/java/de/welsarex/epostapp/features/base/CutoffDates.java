/*
 * Holds one fixed cutoff date, parsed once when the class is initialised, and tests whether a
 * given date lies strictly before or strictly after it.
 */
package de.welsarex.epostapp.features.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class CutoffDates {
    private static final Date CUTOFF_DATE;

    static {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2019-05-01");
            Intrinsics.checkExpressionValueIsNotNull(date, "SimpleDateFormat(\"yyyy-M\u2026e.US).parse(\"2019-05-01\")");
            CUTOFF_DATE = date;
        } catch (Throwable error) {
            // A parse failure thrown from this static block surfaces as
            // ExceptionInInitializerError on first use of the class.
            throw rethrow(error);
        }
    }

    public static final boolean isBeforeCutoff(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        // The comparison is strict: a date equal to the cutoff instant makes both isBeforeCutoff
        // and isAfterCutoff return false.
        return date.before(CUTOFF_DATE);
    }

    public static final boolean isAfterCutoff(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        return date.after(CUTOFF_DATE);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
