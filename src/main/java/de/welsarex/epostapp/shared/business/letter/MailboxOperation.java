/*
 * Lists the mailbox operations and flags each one with whether it requires confirmation. Only
 * GetPostageInfo and Send pass true. The other five pass false.
 */
package de.welsarex.epostapp.shared.business.letter;

public enum MailboxOperation {
    GetPostageInfo(true) {}, Send(true) {}, DeleteServerDraft(false) {},
    UploadEnvelope(false) {}, UploadCoverLetter(false) {}, DeleteChangedServerAttachments(false) {},
    UploadAttachments(false) {};
    public final boolean requiresConfirmation;

    MailboxOperation(boolean requiresConfirmation) {
        this.requiresConfirmation = requiresConfirmation;
    }
}
