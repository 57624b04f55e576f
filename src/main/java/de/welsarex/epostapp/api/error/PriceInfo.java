/*
 * Gson-mapped wrapper exposing the total-price object as a Price.
 */
package de.welsarex.epostapp.api.error;

import com.google.gson.annotations.SerializedName;

public class PriceInfo {

    /**
     * Null when the total-price key is absent.
     */
    @SerializedName(value = "total-price")
    private Price totalPrice;

    public Price getTotalPrice() {
        return totalPrice;
    }
}
