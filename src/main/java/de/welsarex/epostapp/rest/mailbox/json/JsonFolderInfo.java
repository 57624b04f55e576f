/*
 * Jackson model of a folder's name, id and type strings, each starting as "" and passed through
 * Strings.nullToEmpty in its setter. from copies a FolderInfo domain object, writing its type as
 * the enum constant's name.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mail.model.FolderInfo;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.util.base.Strings;

/**
 * Represents a JSON folder with reference properties. JSON is of format
 * <pre>
 * <code>
 * {
 *   name: string,
 *   id: string,
 *   type: string
 * }
 * </code>
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonFolderInfo extends JsonResponse {

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("type")
    private String type = "";

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = Strings.nullToEmpty(name);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = Strings.nullToEmpty(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = Strings.nullToEmpty(id);
    }

    /**
     * Returns null for null input. The type comes from name(), so the JSON carries the exact
     * constant name rather than any display text. folderInfo.getType() must not be null, because
     * name() is called on it.
     */
    public static JsonFolderInfo from(FolderInfo folderInfo) {
        if (folderInfo == null) {
            return null;
        }
        JsonFolderInfo jsonFolderInfo = new JsonFolderInfo();
        jsonFolderInfo.setId(folderInfo.getId());
        jsonFolderInfo.setName(folderInfo.getName());
        jsonFolderInfo.setType(folderInfo.getType().name());
        return jsonFolderInfo;
    }
}
