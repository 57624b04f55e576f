/*
 * Builds a one-line label from a company name, zip and city, choosing the layout by which of the
 * three are non-blank and otherwise returning the caller's default.
 */
package de.welsarex.epostapp.features.base;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CompanyNameFormatter {
    public static final String formatCompanyName(String companyName, String zip, String city, String defaultValue) {
        Intrinsics.checkParameterIsNotNull(companyName, "companyName");
        Intrinsics.checkParameterIsNotNull(zip, "zip");
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(defaultValue, "default");
        // Any mask without bit 0 (a blank company name), including 0, matches no branch, so the
        // default comes back unchanged.
        int nonBlankMask = nonBlankMask(companyName, zip, city);
        if (nonBlankMask == 1) {
            defaultValue = companyName;
        } else if (nonBlankMask != 3) {
            if (nonBlankMask != 5) {
                // Example: "Acme", "12345", "Berlin" gives mask 1 + 2 + 4 = 7 and the label "Acme
                // - 12345 Berlin".
                if (nonBlankMask == 7) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(companyName);
                    stringBuilder.append(" - ");
                    stringBuilder.append(zip);
                    stringBuilder.append(" ");
                    stringBuilder.append(city);
                    defaultValue = stringBuilder.toString();
                }
            } else {
                // Mask 5, name and city without zip, yields "Acme - Berlin".
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(companyName);
                stringBuilder2.append(" - ");
                stringBuilder2.append(city);
                defaultValue = stringBuilder2.toString();
            }
        } else {
            defaultValue = companyName;
        }
        return defaultValue;
    }

    // Bit 0: company name, bit 1: zip, bit 2: city is not blank
    private static final int nonBlankMask(String companyName, String zip, String city) {
        return (!StringsKt.isBlank(companyName) ? 1 : 0) + (!StringsKt.isBlank(zip) ? 2 : 0)
                + (!StringsKt.isBlank(city) ? 4 : 0);
    }
}
