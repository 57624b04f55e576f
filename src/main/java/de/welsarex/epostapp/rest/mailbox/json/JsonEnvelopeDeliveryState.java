/*
 * Lists the four delivery states known to the JSON layer, each with a number and a hyphenated
 * label. Labels are written out as JSON strings and read back through a custom deserializer into
 * fromString, so an unknown label maps to not_set.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.welsarex.util.base.Validators;
import de.welsarex.epostapp.api.mail.model.DeliveryState;

@JsonDeserialize(using = JsonEnvelopeDeliveryStateDeserializer.class)
@Deprecated
public enum JsonEnvelopeDeliveryState {
    success(0, "success"),
    failure(1, "failure"),
    in_delivery(2, "in-delivery"),
    not_set(3, "not-set");
    /**
     * Numeric code for each state, 0 to 3 in declaration order.
     */
    public final int value;
    private String deliveryState;

    JsonEnvelopeDeliveryState(int value, String deliveryState) {
        this.value = value;
        this.deliveryState = deliveryState;
    }

    /**
     * Written as its label, the form that fromString and DeliveryState.fromValue read.
     */
    @JsonValue
    public String getLabel() {
        return deliveryState;
    }

    /**
     * Matching is case-sensitive on the label. Input rejected by allNotEmpty, or matching no label,
     * gives not_set, never null.
     */
    public static JsonEnvelopeDeliveryState fromString(String deliveryState) {
        JsonEnvelopeDeliveryState result = not_set;
        if (!Validators.allNotEmpty(deliveryState))
            return result;
        for (JsonEnvelopeDeliveryState state : JsonEnvelopeDeliveryState.values()) {
            // Labels are distinct, so at most one matches: for example "in-delivery" yields
            // in_delivery, while "In-Delivery" stays not_set.
            if (state.deliveryState.equals(deliveryState))
                result = state;
        }
        return result;
    }

    public static JsonEnvelopeDeliveryState from(DeliveryState deliveryState) {
        // Null gives null here, not not_set; only a present state whose label is unknown becomes
        // not_set.
        if (deliveryState == null) {
            return null;
        }
        return fromString(deliveryState.getLabel());
    }
}
