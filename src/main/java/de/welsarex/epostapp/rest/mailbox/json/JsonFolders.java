/*
 * Jackson wrapper for a list of folders under "entries", using the same Defaults.firstNonNull
 * fallback in its setters as JsonFolder. from converts a domain EntryList through
 * JsonFolderMapper.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mail.model.EntryList;
import de.welsarex.epostapp.api.mail.model.MailboxPage;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.util.defaults.Defaults;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonFolders extends JsonResponse {

    /**
     * Unlike JsonFolder, the list field itself carries the annotation and the accessors do not.
     * The empty default is immutable.
     */
    @JsonProperty("entries")
    private List<JsonFolder> entries = Collections.<JsonFolder>emptyList();

    public JsonFolder[] getEntries() {
        return entries.toArray(new JsonFolder[]{});
    }

    public void setEntries(List<JsonFolder> entries) {
        this.entries = Defaults.firstNonNull(entries, Collections.<JsonFolder>emptyList());
    }

    /**
     * A null array is passed on as null so the List overload supplies the empty fallback.
     */
    public void setEntries(JsonFolder[] entries) {
        setEntries(entries == null ? null : Arrays.asList(entries));
    }

    public static JsonFolders from(EntryList folders) {
        JsonFolders jsonFolders = new JsonFolders();
        JsonFolderMapper jsonFolderMapper = new JsonFolderMapper();
        if (folders != null) {
            // Null entries are replaced by an empty list before mapping, so the mapper is always
            // given a list. For example, an EntryList with null entries yields an empty folder
            // list, just like a null EntryList.
            jsonFolders.setEntries(jsonFolderMapper.map(Defaults.firstNonNull(folders.getEntries(), Collections.<MailboxPage>emptyList())));
        } else {
            // null input gives an empty folder list.
            jsonFolders.setEntries(Collections.<JsonFolder>emptyList());
        }
        return jsonFolders;
    }
}
