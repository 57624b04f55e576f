/*
 * Jackson model for a single fax number, read and written under "faxNumber" and built from a
 * FaxContact, ignoring unknown JSON properties.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mail.model.FaxContact;
import de.welsarex.util.base.Strings;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonFaxNumber {

    public JsonFaxNumber() {
    }

    public JsonFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    /**
     * Starts as the empty string; the setter passes input through Strings.nullToEmpty, but the
     * one-argument constructor stores its argument as given.
     */
    @JsonProperty("faxNumber")
    private String faxNumber = "";

    public String getFaxNumber() {
        return this.faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = Strings.nullToEmpty(faxNumber);
    }

    /**
     * Returns null for a null contact; otherwise copies only the fax number.
     */
    public static JsonFaxNumber from(FaxContact faxContactDetails) {
        if (faxContactDetails == null) {
            return null;
        }
        return new JsonFaxNumber(faxContactDetails.getFaxNumber());
    }
}
