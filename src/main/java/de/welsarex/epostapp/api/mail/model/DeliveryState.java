/*
 * Delivery states of a letter, each bound to the wire label Gson uses through @SerializedName,
 * with fromValue as a manual lookup from label to constant.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

import de.welsarex.util.base.Validators;

/**
 * Values of the "deliveryState" field.
 */
public enum  DeliveryState {

    @SerializedName("success")
    success(0, "success"),

    @SerializedName("failure")
    failure(1, "failure"),

    @SerializedName("in-delivery")
    in_delivery(2, "in-delivery"),

    @SerializedName("not-set")
    not_set(3, "not-set");

    private final int code;
    private String label;

    DeliveryState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns not_set when Validators.allNotEmpty rejects the input or when no label matches
     * exactly. The comparison is case-sensitive, so "in-delivery" gives in_delivery while
     * "In-Delivery" gives not_set.
     */
    public static DeliveryState fromValue(String value) {

        DeliveryState deliveryState = not_set;

        if (!Validators.allNotEmpty(value)) {
            return deliveryState;
        }

        for (DeliveryState ds: DeliveryState.values()) {
            if (ds.label.equals(value)) {
                deliveryState = ds;
            }
        }

        return deliveryState;
    }
}
