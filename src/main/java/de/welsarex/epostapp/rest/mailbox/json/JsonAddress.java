/*
 * Carries a contact's display name and address as a two-field JSON object, filled from a Contact
 * by the static factory; both setters turn null into an empty string.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.base.Strings;
import de.welsarex.epostapp.api.mail.model.Contact;

/**
 * JSON view of a Contact. The key "senderName" carries the display name even when the address
 * is used for a recipient.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonAddress {
	@JsonProperty("senderName")
	private String displayName = "";

	@JsonProperty("epostAddress")
	private String epostAddress = "";

	public JsonAddress() {
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = Strings.nullToEmpty(displayName);
	}

	public String getEpostAddress() {
		return epostAddress;
	}

	public void setEpostAddress(String epostAddress) {
		this.epostAddress = Strings.nullToEmpty(epostAddress);
	}

	/**
	 * Fills a new instance through the setters, so a null name or address from the Contact becomes
	 * an empty string; a null Contact throws here, which is why the mapper checks for null first.
	 */
	public static JsonAddress from(Contact address) { 
		JsonAddress model = new JsonAddress();
		model.setDisplayName(address.getDisplayName());
		model.setEpostAddress(address.getEpostAddress());
		return model;
	}
}
