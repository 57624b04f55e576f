/*
 * Holds one header as a JSON object with the keys "name" and "value", built from the API Header
 * type by from. The constructor starts both fields as empty strings, and the setters pass new
 * values through Strings.nullToEmpty.
 */
package de.welsarex.epostapp.rest.common.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.link.Header;
import de.welsarex.util.base.Strings;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonHeader {

    @JsonProperty("name")
    private String name;

    @JsonProperty("value")
    private String value;

    public JsonHeader() {
        name = "";
        value = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = Strings.nullToEmpty(newName);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String newValue) {
        this.value = Strings.nullToEmpty(newValue);
    }

    public static JsonHeader from(Header header) {
        if (header == null) {
            // A null header maps to null rather than to an empty object, so callers of from must
            // handle null.
            return null;
        }
        JsonHeader jsonHeader = new JsonHeader();
        jsonHeader.setName(header.getName());
        jsonHeader.setValue(header.getValue());
        return jsonHeader;
    }

}
