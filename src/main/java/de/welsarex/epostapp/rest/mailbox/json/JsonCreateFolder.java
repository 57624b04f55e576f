/*
 * Carries a folder name between JSON and the Folder model, in both directions through the two
 * static converters.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mail.model.Folder;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonCreateFolder {
	@JsonProperty("folderName")
	private String folderName = "";
	
	/**
	 * Stores the value as given, so unlike the other views here a null name stays null.
	 */
	public void setFolderName(String Name){
		this.folderName = Name;
	}
	
	public String getFolderName(){
		return folderName;
	}
	
	public static JsonCreateFolder from(Folder folder) {
	    JsonCreateFolder model=new JsonCreateFolder();
	    model.setFolderName(folder.getFolderName());
	    return model;
	}
	public static Folder to(JsonCreateFolder model) {
	    return new Folder(model.folderName);
	}
	
}
