package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * Details of a message, read from JSON.
 */
public class MessageDetails {

  /**
   * Gson fills these fields by reflection; absent keys leave null for objects and false for the
   * two booleans.
   */
  @SerializedName("senderType")
  private SenderType senderType;
  @SerializedName("messageType")
  private MessageType messageType;
  @SerializedName("additionalService")
  private String additionalService;
  @SerializedName("systemMessageType")
  private String systemMessageType;
  @SerializedName("partnerService")
  private String partnerService;
  @SerializedName("systemMessage")
  private boolean systemMessage;
  @SerializedName("eidas")
  private boolean eidas;

  /**
   * Returns the type of sender of the message.
   */
  public SenderType getSenderType() {
    // A missing senderType, or one Gson cannot map to a constant, is null and reported as
    // UNDEFINED; getMessageType has no such fallback and can return null.
    return senderType == null ? SenderType.UNDEFINED : senderType;
  }

  /**
   * Returns the message type.
   */
  public MessageType getMessageType() {
    return messageType;
  }

  /**
   * Returns the additional service of the message.
   */
  public String getAdditionalService() {
    return additionalService;
  }

  /**
   * Returns the type of system message.
   */
  public String getSystemMessageType() {
    return systemMessageType;
  }

  /**
   * Returns the partner service of the message.
   */
  public String getPartnerService() {
    return partnerService;
  }

  /**
   * Returns the eIDAS flag.
   */
  public boolean getEidas() {
    return eidas;
  }

  /**
   * Returns the SystemMessage flag.
   */
  public boolean getSystemMessage() {
    return systemMessage;
  }

  public enum SenderType {
    UNDEFINED, PRIVATE, BUSINESS, NEUTRAL;

    @Override
    public String toString() {
      // Lower-case name, for example "business" for BUSINESS.
      return name().toLowerCase(java.util.Locale.ROOT);
    }
  }

  public enum MessageType {
    UNDEFINED, FAX, EPB, MAIL, DK;

    @Override
    public String toString() {
      // Keeps the constant name unchanged, for example "EPB".
      return name();
    }
  }
}
