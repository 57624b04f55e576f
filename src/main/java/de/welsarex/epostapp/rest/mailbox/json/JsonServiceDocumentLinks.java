/*
 * Holds the service document's seventeen named links, each a JsonLink serialized under its own
 * key. The static from method looks up each link by name in a map of Link values, converts it with
 * JsonLink.from and stores it through the matching setter. Jackson uses the same annotated fields
 * when reading or writing JSON. Each setter passes its argument to Defaults.firstNonNull together
 * with a newly built JsonLink, and every field except letterFolders starts out as a
 * default-constructed JsonLink.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.defaults.Defaults;
import de.welsarex.epostapp.api.link.Link;
import de.welsarex.epostapp.rest.common.json.JsonLink;

import java.util.Map;

/**
 * Unknown JSON keys are skipped on deserialization, so a body that carries links beyond these
 * seventeen still parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonServiceDocumentLinks {
    /**
     * Unlike every other field here, this one has no initializer, so it stays null until
     * setLetterFolders runs. A plain constructor call, or a Jackson read of JSON without a
     * letterFolders key, leaves getLetterFolders returning null.
     */
    @JsonProperty("letterFolders")
    private JsonLink letterFolders;

    @JsonProperty("attachmentContent")
    private JsonLink attachmentContent = new JsonLink();

    @JsonProperty("attachment")
    private JsonLink attachment = new JsonLink();

    @JsonProperty("attachments")
    private JsonLink attachments = new JsonLink();

    @JsonProperty("folderContent")
    private JsonLink folderContent = new JsonLink();

    @JsonProperty("folder")
    private JsonLink folder = new JsonLink();

    @JsonProperty("meIdentity")
    private JsonLink meIdentity = new JsonLink();

    /**
     * The JSON key and the map key read in from are both the lowercase "coverletter", while the
     * field and accessors use coverLetter; renaming only one side breaks the match.
     */
    @JsonProperty("coverletter")
    private JsonLink coverLetter = new JsonLink();

    @JsonProperty("letter")
    private JsonLink letter = new JsonLink();

    @JsonProperty("inbox")
    private JsonLink inbox = new JsonLink();

    @JsonProperty("sent")
    private JsonLink sent = new JsonLink();

    @JsonProperty("drafts")
    private JsonLink drafts = new JsonLink();

    @JsonProperty("trash")
    private JsonLink trash = new JsonLink();

    @JsonProperty("self")
    private JsonLink self = new JsonLink();

    @JsonProperty("folders")
    private JsonLink folders = new JsonLink();

    @JsonProperty("letters")
    private JsonLink letters = new JsonLink();

    @JsonProperty("envelopes")
    private JsonLink envelopes = new JsonLink();

    /**
     * Getters hand out the stored JsonLink instance itself, not a copy.
     */
    public JsonLink getFolders() {
        return folders;
    }

    public void setFolders(JsonLink folders) {
        this.folders = Defaults.firstNonNull(folders, new JsonLink());
    }

    public JsonLink getMeIdentity() {
        return meIdentity;
    }

    public void setMeIdentity(JsonLink meIdentity) {
        this.meIdentity = Defaults.firstNonNull(meIdentity, new JsonLink());
    }

    public JsonLink getLetters() {
        return letters;
    }

    public void setLetters(JsonLink letters) {
        this.letters = Defaults.firstNonNull(letters, new JsonLink());
    }

    public JsonLink getAttachmentContent() {
        return attachmentContent;
    }

    public void setAttachmentContent(JsonLink attachmentContent) {
        this.attachmentContent = Defaults.firstNonNull(attachmentContent, new JsonLink());
    }

    public JsonLink getAttachment() {
        return attachment;
    }

    public void setAttachment(JsonLink attachment) {
        this.attachment = Defaults.firstNonNull(attachment, new JsonLink());
    }

    public JsonLink getAttachments() {
        return attachments;
    }

    public void setAttachments(JsonLink attachments) {
        this.attachments = Defaults.firstNonNull(attachments, new JsonLink());
    }

    public JsonLink getFolderContent() {
        return folderContent;
    }

    public void setFolderContent(JsonLink folderContent) {
        this.folderContent = Defaults.firstNonNull(folderContent, new JsonLink());
    }

    public JsonLink getFolder() {
        return folder;
    }

    public void setFolder(JsonLink folder) {
        this.folder = Defaults.firstNonNull(folder, new JsonLink());
    }

    public JsonLink getCoverLetter() {
        return coverLetter;
    }

    public void setCoverLetter(JsonLink coverLetter) {
        this.coverLetter = Defaults.firstNonNull(coverLetter, new JsonLink());
    }

    public JsonLink getLetter() {
        return letter;
    }

    public void setLetter(JsonLink letter) {
        this.letter = Defaults.firstNonNull(letter, new JsonLink());
    }

    public JsonLink getInbox() {
        return inbox;
    }

    public void setInbox(JsonLink inbox) {
        this.inbox = Defaults.firstNonNull(inbox, new JsonLink());
    }

    public JsonLink getSent() {
        return sent;
    }

    public void setSent(JsonLink sent) {
        this.sent = Defaults.firstNonNull(sent, new JsonLink());
    }

    public JsonLink getDrafts() {
        return drafts;
    }

    public void setDrafts(JsonLink drafts) {
        this.drafts = Defaults.firstNonNull(drafts, new JsonLink());
    }

    public JsonLink getTrash() {
        return trash;
    }

    public void setTrash(JsonLink trash) {
        this.trash = Defaults.firstNonNull(trash, new JsonLink());
    }

    public JsonLink getSelf() {
        return self;
    }

    public void setSelf(JsonLink self) {
        this.self = Defaults.firstNonNull(self, new JsonLink());
    }

    public JsonLink getEnvelopes() {
        return envelopes;
    }

    public void setEnvelopes(JsonLink envelopes) {
        this.envelopes = Defaults.firstNonNull(envelopes, new JsonLink());
    }

    public void setLetterFolders(JsonLink letterFolders) {
        this.letterFolders = Defaults.firstNonNull(letterFolders, new JsonLink());
    }

    public JsonLink getLetterFolders() {
        return letterFolders;
    }

    /**
     * Returns null for a null map. Otherwise each setter is called exactly once, with links.get on
     * the key that equals that field's JSON name. A key missing from the map gives JsonLink.from a
     * null argument, and map entries under any other key are ignored.
     */
    public static JsonServiceDocumentLinks from(final Map<String, Link> links) {
        if (links == null) {
            return null;
        }

        JsonServiceDocumentLinks result = new JsonServiceDocumentLinks();

        // The calls run in alphabetical key order, and each one writes a separate field, so the
        // order has no effect on the result. For example, a map holding only "inbox" and "self"
        // fills those two fields from their Link values, and the other fifteen setters each
        // receive whatever JsonLink.from returns for null.
        result.setAttachment(JsonLink.from(links.get("attachment")));
        result.setAttachmentContent(JsonLink.from(links.get("attachmentContent")));
        result.setAttachments(JsonLink.from(links.get("attachments")));
        result.setCoverLetter(JsonLink.from(links.get("coverletter")));
        result.setDrafts(JsonLink.from(links.get("drafts")));
        result.setEnvelopes(JsonLink.from(links.get("envelopes")));
        result.setFolder(JsonLink.from(links.get("folder")));
        result.setFolderContent(JsonLink.from(links.get("folderContent")));
        result.setFolders(JsonLink.from(links.get("folders")));
        result.setInbox(JsonLink.from(links.get("inbox")));
        result.setLetter(JsonLink.from(links.get("letter")));
        // This call is the only place from sets letterFolders, replacing its initial null with the
        // setter's result.
        result.setLetterFolders(JsonLink.from(links.get("letterFolders")));
        result.setLetters(JsonLink.from(links.get("letters")));
        result.setMeIdentity(JsonLink.from(links.get("meIdentity")));
        result.setSelf(JsonLink.from(links.get("self")));
        result.setSent(JsonLink.from(links.get("sent")));
        result.setTrash(JsonLink.from(links.get("trash")));

        return result;
    }
}
