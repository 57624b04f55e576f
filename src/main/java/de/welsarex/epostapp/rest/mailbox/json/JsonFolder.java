/*
 * Jackson model of one mailbox folder page: status, folder info, paging, nested folder entries and
 * envelopes. Each setter passes its argument through Defaults.firstNonNull, with a fresh default
 * object or an empty list as the fallback. The lists are kept as List internally but exposed to
 * JSON as arrays through the @JsonGetter/@JsonSetter pairs. The array setters wrap their input
 * with Arrays.asList and delegate to the List setters, so null handling lives in one place.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import de.welsarex.util.defaults.Defaults;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Josn representation of one folder.
 * <pre>
 * <code>{@link JsonFolder} JsonFolder {
 *   folderStatus (optional): {@link JsonFolderStatus},
 *   folderInfo (optional): {@link JsonFolderInfo},
 *   entries (optional): {@link JsonFolder}[],
 *   paging (optional): {@link JsonPaging},
 *   envelopes (optional): {@link JsonEnvelope}[]
 * }</code>
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonFolder extends JsonResponse {

    @JsonProperty("folderStatus")
    private JsonFolderStatus status = new JsonFolderStatus();

    @JsonProperty("folderInfo")
    private JsonFolderInfo folderInfo = new JsonFolderInfo();

    @JsonProperty("paging")
    private JsonPaging paging = new JsonPaging();

    /**
     * Has no field annotation; JSON reaches it only through the "envelopes" array accessors. The
     * default Collections.emptyList() is immutable, so the list must be replaced through a setter
     * rather than added to.
     */
    private List<JsonEnvelope> envelopes = Collections.emptyList();

    private List<JsonFolder> entries = Collections.emptyList();

    public JsonFolderStatus getStatus() {
        return status;
    }

    public void setStatus(JsonFolderStatus folderStatus) {
        this.status = Defaults.firstNonNull(folderStatus, new JsonFolderStatus());
    }

    public JsonFolderInfo getFolderInfo() {
        return folderInfo;
    }

    public void setFolderInfo(JsonFolderInfo folderInfo) {
        this.folderInfo = Defaults.firstNonNull(folderInfo, new JsonFolderInfo());
    }

    /**
     * Builds a new array on each call, so changes to the returned array do not touch the folder. A
     * null list yields the zero-length array.
     */
    @JsonGetter("entries")
    public JsonFolder[] getEntries() {
        JsonFolder[] entriesArray = new JsonFolder[]{};
        if (entries != null) {
            entriesArray = entries.toArray(entriesArray);
        }
        return entriesArray;
    }

    public void setEntries(List<JsonFolder> entries) {
        this.entries = Defaults.firstNonNull(entries, Collections.<JsonFolder>emptyList());
    }

    /**
     * Jackson uses this array overload for "entries"; a null array is passed on as null so the
     * List overload supplies the empty fallback.
     */
    @JsonSetter("entries")
    public void setEntries(JsonFolder[] entries) {
        setEntries(entries == null ? null : Arrays.asList(entries));
    }

    /**
     * The folder has no id field of its own; the uid is the id held in folderInfo.
     */
    public String getUid() {
        return folderInfo.getId();
    }

    public JsonPaging getPaging() {
        return paging;
    }

    public void setPaging(JsonPaging paging) {
        this.paging = Defaults.firstNonNull(paging, new JsonPaging());
    }

    /**
     * Copies the list into a new array on each call.
     */
    @JsonGetter("envelopes")
    public JsonEnvelope[] getEnvelopes() {
        return envelopes.toArray(new JsonEnvelope[]{});
    }

    /**
     * A null array is passed on as null so the List overload below supplies the empty fallback.
     */
    @JsonSetter("envelopes")
    public void setEnvelopes(JsonEnvelope[] envelopes) {
        setEnvelopes(envelopes == null ? null : Arrays.asList(envelopes));
    }

    public void setEnvelopes(List<JsonEnvelope> envelopes) {
        this.envelopes = Defaults.firstNonNull(envelopes, Collections.<JsonEnvelope>emptyList());
    }
}
