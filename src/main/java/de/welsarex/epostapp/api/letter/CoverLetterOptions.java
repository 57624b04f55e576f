package de.welsarex.epostapp.api.letter;

import com.google.gson.annotations.SerializedName;

/**
 * This options contains a cover letter template identifier.
 */

public class CoverLetterOptions {

    @SerializedName(value = "coverLetter")
    private final String coverLetter;

    /**
     * Instantiates a new Cover letter options.
     *
     * @param coverLetter cover letter identifier
     */
    public CoverLetterOptions(String coverLetter) {
        // A null identifier is left out of the request body by Gson's default settings rather than
        // sent as JSON null.
        this.coverLetter = coverLetter;
    }

    /**
     * Gets cover letter identifier
     *
     * @return cover letter identifier
     */
    public String getCoverLetter() {
        return coverLetter;
    }
}
