/*
 * Jackson binding for a JSON "identity" string; unknown properties are ignored and a missing field
 * stays "".
 */
package de.welsarex.epostapp.tools.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true) public class IdentityPayload {
    @JsonProperty("identity") private String identity = "";

    public String getIdentity() {
        return identity;
    }
}
