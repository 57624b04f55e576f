/*
 * Jackson model for a response carrying a faxNumber field; unknown JSON properties are ignored,
 * and faxNumber stays the empty string when the field is absent.
 */
package de.welsarex.epostapp.rest.account.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.rest.common.json.JsonResponse;

@Deprecated
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonFaxActivationResponse extends JsonResponse {

    @JsonProperty("faxNumber")
    private String faxNumber = "";

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }
}
