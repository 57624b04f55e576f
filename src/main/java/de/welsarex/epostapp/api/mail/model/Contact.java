/*
 * Gson model of a mail contact with a display name and an address.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a contact. Fax recipients are represented using FaxContact.
 */
public class Contact {

    /**
     * Filled from either a displayName or a senderName key, so sender objects and recipient
     * objects share this class.
     */
    @SerializedName(value = "displayName", alternate = {"senderName"})
    private String displayName;

    @SerializedName("epostAddress")
    private String epostAddress;

    public Contact() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEpostAddress() {
        return epostAddress;
    }

}
