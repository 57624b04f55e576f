/*
 * Represents one attachment's metadata, including any error text, as a JSON object, filled from an
 * AttachmentInfo by the static factory. String setters map null to an empty string, while the
 * boolean and size setters store their values as given.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.base.Strings;
import de.welsarex.epostapp.api.letter.AttachmentInfo;

/**
 * JSON view of an AttachmentInfo. String fields start empty, and their setters pass input through
 * nullToEmpty. Size starts at 0 and encrypted at false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonAttachment {
	@JsonProperty("error")
	private String error = "";

	@JsonProperty("errorDescription")
	private String errorDescription = "";
	
	/**
	 * Stored as attachmentUid but written under the key attachmentId, which the factory fills from
	 * getAttachmentId.
	 */
	@JsonProperty("attachmentId")
	private String attachmentUid = "";

	@JsonProperty("cid")
	private String cid = "";
	
	@JsonProperty("filename")
	private String filename = "";

	@JsonProperty("contentType")
	private String contentType = "";

	/**
	 * Unlike the encrypted flag, this one starts true, so an instance not filled by the factory
	 * reports its attachment as inline.
	 */
	@JsonProperty("inline")
	private boolean inline = true;

	/**
	 * The size is kept as the source gives it, with no unit conversion, and stays 0 when never
	 * set.
	 */
	@JsonProperty("size")
	private long size = 0;

	@JsonProperty("encrypted")
	private boolean encrypted = false;

	public JsonAttachment() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = Strings.nullToEmpty(error);
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = Strings.nullToEmpty(errorDescription);
	}

	public String getAttachmentUid() {
		return attachmentUid;
	}

	public void setAttachmentUid(String attachmentUid) {
		this.attachmentUid = Strings.nullToEmpty(attachmentUid);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = Strings.nullToEmpty(filename);
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = Strings.nullToEmpty(contentType);
	}

	public boolean getInline() {
		return inline;
	}

	public void setInline(boolean inline) {
		this.inline = inline;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
	public boolean getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = Strings.nullToEmpty(cid);
	}

	/**
	 * A null AttachmentInfo gives null rather than an empty instance. All nine fields are copied,
	 * the strings through nullToEmpty, so for example a missing filename reaches the JSON as an
	 * empty string.
	 */
	public static JsonAttachment from(AttachmentInfo model) {
		if(null == model) return null;
		JsonAttachment json = new JsonAttachment();
		json.setAttachmentUid(model.getAttachmentId());
		json.setCid(model.getCid());
		json.setContentType(model.getContentType());
		json.setEncrypted(model.getEncrypted());
		json.setError(model.getError());
		json.setErrorDescription(model.getErrorDescription());
		json.setFilename(model.getFilename());
		json.setInline(model.getInline());
		json.setSize(model.getSize());
		return json;
	}
}
