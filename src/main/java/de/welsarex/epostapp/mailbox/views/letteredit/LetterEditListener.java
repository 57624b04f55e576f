/*
 * Callbacks for an attachment's life while a letter is edited: dismissal, picking, file ready, and
 * upload start, finish and failure.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

public interface LetterEditListener {
    void onDismiss();

    void onDocumentPicked(AttachmentInfo info);

    void onFileReady(AttachmentInfo info);

    void onUploadStarted(AttachmentInfo info);

    void onUploadFinished(AttachmentInfo info);

    void onUploadFailed(AttachmentInfo info);
}
