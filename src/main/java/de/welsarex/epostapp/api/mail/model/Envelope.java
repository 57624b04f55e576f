/*
 * Gson model of one letter's metadata as listed in a mailbox: sender and recipients as contacts,
 * printed postal addresses, fax parties, subject, flags and state enums. Getters return the
 * deserialized fields unchanged. Lists and objects are therefore null when their key is absent,
 * and booleans default to false. getFrankingId is the one exception.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

import de.welsarex.util.base.Strings;

import java.util.Calendar;
import java.util.List;

/**
 * Represents informations about a letter.
 */
public class Envelope {

    @SerializedName("letterId")
    private String letterId;

    @SerializedName("frankingId")
    private String frankingId;

    @SerializedName("hasAttachments")
    private boolean hasAttachments;

    @SerializedName("sender")
    private Contact sender;

    @SerializedName("senderPrinted")
    private AbstractPostalAddress senderPrinted;

    @SerializedName("recipients")
    private List<Contact> recipients;

    @SerializedName("recipientsPrinted")
    private List<AbstractPostalAddress> recipientsPrinted;

    @SerializedName("recipientsInCopy")
    private List<Contact> recipientsInCopy;

    @SerializedName("faxRecipients")
    private List<FaxContact> faxRecipients;

    @SerializedName("faxSender")
    private FaxContact faxSender;

    @SerializedName("sentDate")
    private Calendar sentDate;

    @SerializedName("letterType")
    private MessageDetails letterType;

    @SerializedName("letterState")
    private LetterState letterState;

    @SerializedName("subject")
    private String subject;

    @SerializedName("read")
    private boolean read;

    /**
     * Accepts either encryptedAttachment or hasEncryptedAttachment, so both response shapes set
     * the same flag.
     */
    @SerializedName(value = "encryptedAttachment", alternate = {"hasEncryptedAttachment"})
    private boolean encryptedAttachment;

    @SerializedName("isDraft")
    private boolean draft;

    @SerializedName("deliveryFailureCode")
    private FaxErrorCode deliveryFailureCode;

    /**
     * Gson maps the labels declared on DeliveryState, e.g. "in-delivery" to in_delivery. An
     * unlisted value yields null here rather than not_set, unlike DeliveryState.fromValue.
     */
    @SerializedName("deliveryState")
    private DeliveryState deliveryState;

    public String getLetterId() {
        return letterId;
    }

    /**
     * Routes the value through Strings.nullToEmpty instead of returning the raw field like the
     * other getters.
     */
    public String getFrankingId() {
        return Strings.nullToEmpty(frankingId);
    }

    public boolean hasAttachments() {
        return hasAttachments;
    }

    public Contact getSender() {
        return sender;
    }

    public AbstractPostalAddress getSenderPrinted() {
        return senderPrinted;
    }

    public List<Contact> getRecipients() {
        return recipients;
    }

    public List<AbstractPostalAddress> getRecipientsPrinted() {
        return recipientsPrinted;
    }

    public List<Contact> getRecipientsInCopy() {
        return recipientsInCopy;
    }

    public Calendar getSentDate() {
        return sentDate;
    }

    public MessageDetails getLetterType() {
        return letterType;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isRead() {
        return read;
    }

    public List<FaxContact> getFaxRecipients() {
        return faxRecipients;
    }

    public FaxContact getFaxSender() {
        return faxSender;
    }

    public boolean isEncryptedAttachment() {
        return encryptedAttachment;
    }

    public boolean isDraft() {
        return draft;
    }

    public LetterState getLetterState() {
        return letterState;
    }

    public DeliveryState getDeliveryState() {
        return deliveryState;
    }

    public FaxErrorCode getDeliveryFailureCode() {
        return deliveryFailureCode;
    }
}
