/*
 * Mutable holder with one int per column of the folder list cursor. The caller fills it once, and
 * row binding then reads the positions from it.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

/**
 * Column positions of the folder list cursor, read once per cursor.
 */
public class FolderContentColumnIndices {
    /**
     * Every field starts at 0, which is also a valid column index, so a field that is never
     * assigned points at the first column.
     */
    public int folderInfoName;
    public int folderInfoType;
    public int epostAddress;
    public int displayName;
    public int subject;
    public int recipients;
    public int ccRecipients;
    public int printedRecipients;
    public int faxRecipients;
    public int faxSender;
    public int sentDate;
    public int isRead;
    public int hasAttachments;
    public int isLocalOnly;
    public int additionalService;
    public int messageType;
    public int systemMessage;
    public int systemMessageType;
    public int hasEncryptedAttachments;
    public int letterState;
    public int deliveryState;
    public int deliveryFailureCode;
    public int frankitId;
    public int isEidas;
    public int senderPrintedId;
    public int city;
}
