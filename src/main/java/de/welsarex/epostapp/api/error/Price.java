/*
 * Gson-mapped price with a gross amount held as a double and its currency string, read from
 * hyphenated JSON keys.
 */
package de.welsarex.epostapp.api.error;

import com.google.gson.annotations.SerializedName;

public class Price {

    @SerializedName(value = "gross-amount")
    private double grossAmount;

    @SerializedName(value = "currency")
    private String currency;

    public double getGrossAmount() {
        return grossAmount;
    }

    public String getCurrency() {
        return currency;
    }
}
