/*
 * Holds a letter's summary for JSON: identifiers, sender and recipients, sent date, type, state
 * and fax data, filled by JsonEnvelopMapper. Setters treat null in different ways: the two
 * identifiers become empty strings and hasAttachments becomes false. Sender, letter type and fax
 * sender fall back to fresh empty instances, and the other fields store null as given. The
 * recipient lists are kept as lists but exposed as arrays, copied on each read.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.defaults.Defaults;
import de.welsarex.util.base.Strings;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonEnvelope {

    @JsonProperty("letterId")
    private String letterId = "";

    @JsonProperty("frankingId")
    private String frankingId = "";

    @JsonProperty("hasAttachments")
    private Boolean hasAttachments = false;

    @JsonProperty("sender")
    private JsonAddress sender = new JsonAddress();

    /**
     * Printed addresses and the recipient lists start null and stay null until set, so their JSON
     * values can be null, unlike sender, which starts as an empty address.
     */
    @JsonProperty("senderPrinted")
    private JsonAddressFeld senderPrinted = null;

    @JsonProperty("recipients")
    private List<JsonAddress> recipients = null;

    @JsonProperty("recipientsPrinted")
    private List<JsonAddressFeld> recipientsPrinted = null;

    @JsonProperty("recipientsInCopy")
    private List<JsonAddress> recipientsInCopy = null;

    /**
     * No default, so an envelope without a sent date keeps null.
     */
    @JsonProperty("sentDate")
    private Date sentDate;

    @JsonProperty("letterType")
    private JsonLetterType letterType = new JsonLetterType();

    @JsonProperty("subject")
    private String subject = "";

    @JsonProperty("read")
    private Boolean read = false;

    @JsonProperty("faxRecipients")
    private List<JsonFaxNumber> faxRecipients;

    @JsonProperty("faxSender")
    private JsonFaxNumber faxSender = new JsonFaxNumber();

    /**
     * Written under the key hasEncryptedAttachment, which differs from the field name.
     */
    @JsonProperty("hasEncryptedAttachment")
    private Boolean encryptedAttachment = false;

    /**
     * A primitive, so it cannot be null, unlike read and hasAttachments, which are boxed.
     */
    @JsonProperty("isDraft")
    private boolean isDraft = false;

    /**
     * letterState and deliveryState both start null; the mapper leaves deliveryState null when the
     * envelope has none.
     */
    @JsonProperty("letterState")
    private JsonLetterState letterState;

    @JsonProperty("deliveryState")
    private JsonEnvelopeDeliveryState deliveryState;

    /**
     * Written under deliveryFailureCode, without the fax prefix the field name has.
     */
    @JsonProperty("deliveryFailureCode")
    private JsonFaxDeliveryFailureCode faxDeliveryFailureCode;

    public JsonEnvelope() {
    }

    public String getLetterId() {
        return letterId;
    }

    public void setLetterId(String letterId) {
        this.letterId = Strings.nullToEmpty(letterId);
    }

    /**
     * Applies nullToEmpty on read as well as on write, so the result is non-null even if the field
     * was set without the setter.
     */
    public String getFrankingId() {
        return Strings.nullToEmpty(frankingId);
    }

    public void setFrankingId(String frankingId) {
        this.frankingId = Strings.nullToEmpty(frankingId);
    }

    public Boolean getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(Boolean hasAttachments) {
        // Null and false both store false, so for example setHasAttachments(null) leaves the flag
        // false rather than null.
        this.hasAttachments = hasAttachments != null && hasAttachments;
    }

    public JsonAddress getSender() {
        return sender;
    }

    public void setSender(JsonAddress sender) {
        // A null sender is replaced by a new empty address, keeping the field non-null.
        this.sender = Defaults.firstNonNull(sender, new JsonAddress());
    }

    /**
     * Copies the list into a new array on each call; with no list the result is null, not an empty
     * array.
     */
    public JsonAddress[] getRecipients() {
        if (this.recipients != null) {
            return this.recipients.toArray(new JsonAddress[0]);
        }
        return null;
    }

    /**
     * Wraps the array with Arrays.asList, a fixed-size view backed by the array, so later writes
     * to the array show through; a null array throws.
     */
    public void setRecipients(JsonAddress[] members) {
        setRecipients(Arrays.asList(members));
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setRecipients(List<JsonAddress> recipients) {
        this.recipients = recipients;
    }

    public JsonAddressFeld[] getRecipientsPrinted() {
        if (this.recipientsPrinted != null) {
            return this.recipientsPrinted.toArray(new JsonAddressFeld[0]);
        }
        return null;
    }

    public void setRecipientsPrinted(JsonAddressFeld[] members) {
        setRecipientsPrinted(Arrays.asList(members));
    }

    public void setRecipientsPrinted(List<JsonAddressFeld> recipientsPrinted) {
        this.recipientsPrinted = recipientsPrinted;
    }

    public JsonAddress[] getRecipientsInCopy() {
        if (this.recipientsInCopy != null) {
            return this.recipientsInCopy.toArray(new JsonAddress[0]);
        }
        return null;
    }

    public void setRecipientsInCopy(JsonAddress[] members) {
        setRecipientsInCopy(Arrays.asList(members));
    }

    public void setRecipientsInCopy(List<JsonAddress> recipientsInCopy) {
        this.recipientsInCopy = recipientsInCopy;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public JsonLetterType getLetterType() {
        return letterType;
    }

    public void setLetterType(JsonLetterType letterType) {
        // Falls back to a new empty letter type when given null.
        this.letterType = Defaults.firstNonNull(letterType, new JsonLetterType());
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Stored as given, so a null subject stays null despite the empty-string default.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Boolean getRead() {
        return read;
    }

    /**
     * No null guard, unlike setHasAttachments, so a null here stays null.
     */
    public void setRead(Boolean read) {
        this.read = read;
    }

    /**
     * Unlike the recipient getters, no list gives an empty array rather than null.
     */
    public JsonFaxNumber[] getFaxRecipients() {
        if (this.faxRecipients != null) {
            return this.faxRecipients.toArray(new JsonFaxNumber[0]);
        }
        return new JsonFaxNumber[0];
    }

    public void setFaxRecipients(JsonFaxNumber[] members) {
        setFaxRecipients(Arrays.asList(members));
    }

    public void setFaxRecipients(List<JsonFaxNumber> faxRecipients) {
        this.faxRecipients = faxRecipients;
    }

    public JsonFaxNumber getFaxSender() {
        return faxSender;
    }

    public void setFaxSender(JsonFaxNumber faxSender) {
        this.faxSender = Defaults.firstNonNull(faxSender, new JsonFaxNumber());
    }

    public Boolean getEncryptedAttachment() {
        return encryptedAttachment;
    }

    public void setEncryptedAttachment(Boolean encryptedAttachment) {
        this.encryptedAttachment = encryptedAttachment;
    }
    
    public boolean isDraft() {
        return isDraft;
    }
    
    public void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public JsonLetterState getLetterState() {
        return letterState;
    }

    public void setLetterState(JsonLetterState letterState) {
        this.letterState = letterState;
    }

    public JsonEnvelopeDeliveryState getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(JsonEnvelopeDeliveryState deliveryState) {
        this.deliveryState = deliveryState;
    }

    public JsonFaxDeliveryFailureCode getFaxDeliveryFailureCode() {
        return faxDeliveryFailureCode;
    }

    public void setFaxDeliveryFailureCode(JsonFaxDeliveryFailureCode faxDeliveryFailureCode) {
        this.faxDeliveryFailureCode = faxDeliveryFailureCode;
    }

    public JsonAddressFeld getSenderPrinted() {
        return senderPrinted;
    }

    public void setSenderPrinted(JsonAddressFeld senderPrinted) {
        // Stored as given, null included, unlike setSender.
        this.senderPrinted = senderPrinted;
    }

}
