package de.welsarex.epostapp.api.letter;

import com.google.gson.annotations.SerializedName;

/**
 * Send options including cover letter options.
 */
public class SendOptions {

    @SerializedName(value = "options")
    private final CoverLetterOptions options;

    /**
     * Instantiates a new Send options.
     *
     * @param options the options instance
     */
    public SendOptions(CoverLetterOptions options) {
        // Serializes as {"options":{"coverLetter":...}}. With null options, Gson's default
        // settings omit the key.
        this.options = options;
    }

    /**
     * Gets letter options
     *
     * @return options instance
     */
    public CoverLetterOptions getOptions() {
        return options;
    }
}
