/*
 * Jackson model describing a letter's type: sender type, services, message type, system-message
 * flags and an eidas flag. The string setters pass input through Strings.nullToEmpty, and
 * setSystemMessage replaces null with false. from fills every field from a MessageDetails domain
 * object.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mail.model.MessageDetails;
import de.welsarex.util.base.Strings;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonLetterType {

    @JsonProperty("senderType")
    private String senderType = "";

    @JsonProperty("additionalService")
    private String additionalService = "";

    @JsonProperty("systemMessageType")
    private String systemMessageType = "";

    @JsonProperty("partnerService")
    private String partnerService = "";

    @JsonProperty("messageType")
    private String messageType = "";

    /**
     * Boxed, unlike eidas, while its setter replaces null with false; eidas is primitive and keeps
     * false when the property is absent from the JSON.
     */
    @JsonProperty("systemMessage")
    private Boolean systemMessage = false;

    @JsonProperty("eidas")
    private boolean eidas = false;

    public JsonLetterType() {
    }

    public String getSenderType() {
        return this.senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = Strings.nullToEmpty(senderType);
    }

    public String getAdditionalService() {
        return this.additionalService;
    }

    public void setAdditionalService(String additionalService) {
        this.additionalService = Strings.nullToEmpty(additionalService);
    }

    public String getSystemMessageType() {
        return this.systemMessageType;
    }

    public void setSystemMessageType(String systemMessageType) {
        this.systemMessageType = Strings.nullToEmpty(systemMessageType);
    }

    public String getPartnerService() {
        return this.partnerService;
    }

    public void setPartnerService(String partnerService) {
        this.partnerService = Strings.nullToEmpty(partnerService);
    }

    public String getMessageType() {
        return this.messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = Strings.nullToEmpty(messageType);
    }

    public Boolean getSystemMessage() {
        return this.systemMessage;
    }

    public void setSystemMessage(Boolean systemMessage) {
        this.systemMessage = systemMessage == null ? false : systemMessage;
    }

    public boolean getEidas() {
        return eidas;
    }

    public void setEidas(boolean eidas) {
        this.eidas = eidas;
    }

    /**
     * Returns null for null input. getMessageType() must be non-null because toString is called on
     * it. getSenderType() must also be non-null: UNDEFINED is written as "", and any other value
     * is written as its toString text.
     */
    public static JsonLetterType from(MessageDetails messageDetails) {
        if (messageDetails == null) {
            return null;
        }
        JsonLetterType jsonLetterType = new JsonLetterType();
        jsonLetterType.setAdditionalService(messageDetails.getAdditionalService());
        jsonLetterType.setMessageType(messageDetails.getMessageType().toString());
        jsonLetterType.setPartnerService(messageDetails.getPartnerService());
        jsonLetterType.setSenderType(messageDetails.getSenderType() == MessageDetails.SenderType.UNDEFINED ? "" : messageDetails.getSenderType().toString());
        // If the system message value is null, setSystemMessage stores false instead.
        jsonLetterType.setSystemMessage(messageDetails.getSystemMessage());
        jsonLetterType.setSystemMessageType(messageDetails.getSystemMessageType());
        jsonLetterType.setEidas(messageDetails.getEidas());
        return jsonLetterType;
    }
}
