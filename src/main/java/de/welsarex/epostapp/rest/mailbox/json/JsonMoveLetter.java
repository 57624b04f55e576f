package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.letter.FolderIds;

/**
 * JSON excerpt for describing the folder where a letter is to be moved to. Comes in the format
 * <pre>
 * <code>
 * {
 *   folderIds: string[]
 * }
 * </code>
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonMoveLetter {

    public JsonMoveLetter() {
    }

    /**
     * Null until set; the array is stored as given, not copied.
     */
    @JsonProperty("folderIds")
    private String[] folderIds;

    /**
     * Sets folderIds. Jackson fills the field through its annotation, not through this setter.
     */
    public void setFolderName(String[] folderIds) {
        this.folderIds = folderIds;
    }

    public String[] getFolderIds() {
        return this.folderIds;
    }

    /**
     * folderIds must be non-null, because it is dereferenced without a check.
     */
    public static JsonMoveLetter from(FolderIds folderIds) {
        JsonMoveLetter jsonMoveLetter = new JsonMoveLetter();
        jsonMoveLetter.setFolderName(folderIds.getFolderIds());
        return jsonMoveLetter;
    }

    /**
     * jsonMoveLetter must be non-null; the same array instance is passed on.
     */
    public static FolderIds to(JsonMoveLetter jsonMoveLetter) {
        return new FolderIds(jsonMoveLetter.getFolderIds());
    }
}
