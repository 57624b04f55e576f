/*
 * Mirrors a Price for JSON, with the amount under the hyphenated key gross-amount. The from method
 * copies the amount and the currency.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.error.Price;

/**
 * JSON view of a Price: the gross amount and its currency.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonPostageInfoElement {

    /**
     * This is a primitive double, so a missing key leaves 0.0.
     */
    @JsonProperty("gross-amount")
    private double grossAmount;

    /**
     * The from method overwrites this with the Price's currency, so the empty default holds only
     * for instances that Jackson reads from a reply without a currency key.
     */
    @JsonProperty("currency")
    private String currency = "";

    public JsonPostageInfoElement() {
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Null in, null out.
     */
    public static JsonPostageInfoElement from(Price price) {
        if (price == null) return null;
        JsonPostageInfoElement json = new JsonPostageInfoElement();
        json.grossAmount = price.getGrossAmount();
        json.currency = price.getCurrency();
        return json;
    }
}
