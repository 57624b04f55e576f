package de.welsarex.epostapp.api.letter;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.mail.model.Envelope;

import java.util.List;

/**
 * Entity that includes content related details: the envelope, cover letter and attachments
 * belonging to this letter.
 */
public class LetterDetails {

    /**
     * Envelope with the address information.
     */
    @SerializedName(value = "envelope")
    private Envelope envelope;

    /**
     * Information about the cover letter.
     */
    @SerializedName(value = "coverLetterInfo")
    private CoverLetterInfo coverLetterInfo;

    /**
     * List of AttachmentInfos that are sent with this letter.
     */
    @SerializedName(value = "attachments")
    private List<AttachmentInfo> attachments;

    /**
     * List of available links.
     */
    @SerializedName(value = "_links")
    private LetterLinks links;

    /**
     * Gets the address information
     *
     * @return the envelope instance
     */
    public Envelope getEnvelope() {
        return envelope;
    }

    /**
     * Gets the cover letter info
     *
     * @return the cover letter info instance
     */
    public CoverLetterInfo getCoverLetterInfo() {
        // CoverLetterInfo declares no fields, so anything the server sends under coverLetterInfo
        // is dropped. Only null versus non-null carries meaning.
        return coverLetterInfo;
    }

    /**
     * Gets a list with available attachments for this letter
     *
     * @return The list of attachments
     */
    public List<AttachmentInfo> getAttachments() {
        // Null, not an empty list, when the response has no attachments key.
        return attachments;
    }

    /**
     * Gets the links sent with the letter details
     *
     * @return the links instance
     */
    public LetterLinks getLinks() {
        // Read from the "_links" key. Null when the response carries no links.
        return links;
    }

}
