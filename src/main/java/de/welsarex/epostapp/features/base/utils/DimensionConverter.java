/*
 * Converts a value in a TypedValue unit to whole pixels for the given display metrics.
 */
package de.welsarex.epostapp.features.base.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import kotlin.jvm.internal.Intrinsics;

public final class DimensionConverter {
    public static final int toPixels(int value, int unit, DisplayMetrics displayMetrics) {
        Intrinsics.checkParameterIsNotNull(displayMetrics, "metrics");
        // The cast drops the fraction: for example, 10 dp at density 2.625 gives 26.25, which
        // becomes 26.
        return (int) TypedValue.applyDimension(unit, (float) value, displayMetrics);
    }
}
