/*
 * Jackson wrapper that nests JsonSendOptions under an "options" key. Its from and to methods
 * convert between it and SendOptions by delegating to JsonSendOptions.
 */
package de.welsarex.epostapp.rest.send.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.letter.SendOptions;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonSend {

    @JsonProperty("options")
    private JsonSendOptions options;

    public JsonSend(JsonSendOptions options) {
        this.options = options;
    }

    public JsonSendOptions getOptions() {
        return options;
    }


    public static JsonSend from(SendOptions options) {
        return new JsonSend(JsonSendOptions.from(options.getOptions()));
    }

    public static SendOptions to(JsonSend options) {
        // A JsonSend whose options are null throws NullPointerException inside JsonSendOptions.to.
        return new SendOptions(JsonSendOptions.to(options.getOptions()));
    }

}
