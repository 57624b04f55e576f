/*
 * Jackson model of a folder tree. Each node carries an id, a name, a parent id, a String array of
 * documents and a list of child nodes of the same type. map turns a FolderList into this tree by
 * converting every subfolder before filling in the node's own fields.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.document.FolderList;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonSafeSubFolder extends JsonResponse {

    @JsonProperty("subfolders")
    private ArrayList<JsonSafeSubFolder> subfolders;

    @JsonProperty("id")
    private String folderId = "";

    @JsonProperty("name")
    private String folderName = "";

    @JsonProperty("parentId")
    private String parentFolderId = "";

    @JsonProperty("documents")
    private String[] documents;

    public JsonSafeSubFolder() {

    }

    @JsonIgnore
    @Deprecated
    public static JsonSafeSubFolder map(FolderList safe) {
        JsonSafeSubFolder json = new JsonSafeSubFolder();
        ArrayList<JsonSafeSubFolder> subFolders = new ArrayList<>();
        for (int i = 0; i < safe.getSubfolders().length; i++) {
            subFolders.add(map(safe.getSubfolders()[i]));
        }
        json.setSubfolders(subFolders);
        json.setFolderId(safe.getId());
        json.setFolderName(safe.getName());
        json.setParentFolderId(safe.getParentId());
        json.setDocuments(safe.getDocuments());
        return json;
    }

    public ArrayList<JsonSafeSubFolder> getSubfolders() {
        return this.subfolders;
    }

    public void setSubfolders(ArrayList<JsonSafeSubFolder> subfolders) {
        this.subfolders = subfolders;
    }

    public String getFolderId() {
        return this.folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getParentFolderId() {
        return this.parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String[] getDocuments() {
        return this.documents;
    }

    public void setDocuments(String[] documents) {
        this.documents = documents;
    }

}
