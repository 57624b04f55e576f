/*
 * Reads a string attribute from a TypedArray and substitutes a default when the attribute is
 * absent; the default is given either as a string or as a string resource id.
 */
package de.welsarex.epostapp.features.base.utils;

import android.content.res.TypedArray;

import kotlin.jvm.internal.Intrinsics;

public final class TypedArrayStrings {
    public static final String getStringOrDefault(TypedArray typedArray, int index, String defaultValue) {
        Intrinsics.checkParameterIsNotNull(typedArray, "$this$getString");
        Intrinsics.checkParameterIsNotNull(defaultValue, "defaultValue");
        // getString returns null when the attribute was not set, and that null triggers the
        // fallback.
        String string = typedArray.getString(index);
        return string != null ? string : defaultValue;
    }

    public static final String getStringOrResourceDefault(TypedArray typedArray, int index, int defaultValueRes) {
        Intrinsics.checkParameterIsNotNull(typedArray, "$this$getString");
        String string = typedArray.getString(index);
        if (string != null) {
            return string;
        }
        // The resource is looked up only when the attribute is missing.
        string = typedArray.getResources().getString(defaultValueRes);
        Intrinsics.checkExpressionValueIsNotNull(string, "resources.getString(defaultValueRes)");
        return string;
    }
}
