/*
 * Fax party holding only a fax number; Envelope uses it for the fax sender and fax recipients.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * Fax-Contact data structure.
 */
public class FaxContact {

    @SerializedName("faxNumber")
    private String faxNumber;

    public FaxContact() {
    }

    public String getFaxNumber() {
        return faxNumber;
    }
}
