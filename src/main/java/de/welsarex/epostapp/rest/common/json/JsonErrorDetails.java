/*
 * Holds one error detail's description as JSON under the key "description" and converts API
 * ErrorDetail values into it. The array overload calls the single-item from for each element, so
 * the result keeps the input's length and order.
 */
package de.welsarex.epostapp.rest.common.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.error.ErrorDetail;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonErrorDetails {

    @JsonProperty("description")
    private String description;

    /**
     * Starts as an empty string, but setDescription and from store whatever they are given, null
     * included.
     */
    public JsonErrorDetails() {
        description = "";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static JsonErrorDetails from(ErrorDetail errorDetail) {
        JsonErrorDetails jsonErrorDetails = new JsonErrorDetails();

        jsonErrorDetails.setDescription(errorDetail.getDescription());
        return jsonErrorDetails;
    }

    public static JsonErrorDetails[] from(ErrorDetail[] errorDetails) {
        JsonErrorDetails[] jsonErrorDetailsArray = new JsonErrorDetails[errorDetails.length];
        for (int i = 0; i < errorDetails.length; i++) {
            jsonErrorDetailsArray[i] = from(errorDetails[i]);
        }
        return jsonErrorDetailsArray;
    }

}
