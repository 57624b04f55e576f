/*
 * Jackson model with a single coverLetter string, plus static converters to and from
 * CoverLetterOptions that copy only that value.
 */
package de.welsarex.epostapp.rest.send.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.letter.CoverLetterOptions;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonSendOptions {

    @JsonProperty("coverLetter")
    private String coverLetter;

    public JsonSendOptions() {
    }

    public void setCoverLetter(String coverLetter) {
        this.coverLetter = coverLetter;
    }

    public String getCoverLetter() {
        return coverLetter;
    }

    /**
     * A null options argument throws NullPointerException, while a null cover letter is copied as
     * null.
     */
    public static JsonSendOptions from(CoverLetterOptions options) {
        JsonSendOptions jsonSendOptions = new JsonSendOptions();
        jsonSendOptions.setCoverLetter(options.getCoverLetter());
        return jsonSendOptions;
    }

    /**
     * Same rule as from: options must not be null.
     */
    public static CoverLetterOptions to(JsonSendOptions options) {
        return new CoverLetterOptions(options.getCoverLetter());
    }
}
