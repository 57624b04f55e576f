/*
 * Wraps the total price of a PriceInfo for a JSON response, converting it with
 * JsonPostageInfoElement.from.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.error.PriceInfo;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

/**
 * POJO for JSON serialization of a
 * {@link PriceInfo} instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonPostageInfo extends JsonResponse {
    @JsonProperty("total-price")
    private JsonPostageInfoElement totalPrice = new JsonPostageInfoElement();

    public JsonPostageInfoElement getTotalPrice() {
        return totalPrice;
    }

    /**
     * Stores the value exactly as given, null included; it does not pass the value through
     * Defaults.firstNonNull as the link setters in neighbouring classes do.
     */
    public void setTotalPrice(JsonPostageInfoElement totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * There is no null check here, so a null priceInfo throws NullPointerException when
     * getTotalPrice is called.
     */
    public static JsonPostageInfo from(final PriceInfo priceInfo) {
        JsonPostageInfo result = new JsonPostageInfo();

        result.setTotalPrice(JsonPostageInfoElement.from(priceInfo.getTotalPrice()));

        return result;
    }
}
