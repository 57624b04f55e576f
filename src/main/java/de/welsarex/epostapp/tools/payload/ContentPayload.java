/*
 * Jackson binding for a JSON "content" string; unknown properties are ignored and a missing field
 * stays "".
 */
package de.welsarex.epostapp.tools.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true) public class ContentPayload {
    @JsonProperty("content") private String content = "";

    public String getContent() {
        return content;
    }
}
