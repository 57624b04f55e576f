/*
 * Sends a letter draft to the mailbox service as a chain of blocking calls. It creates the letter,
 * optionally builds and prepends a fax PDF, submits the letter text, then uploads the attachments
 * whose id is empty, one at a time. Each step calls the next directly on success. Any failed
 * response goes through handleError, which logs it, stores it as a pending error and reports it to
 * sendView at once. sendView is set by send, and letterDraft is read and changed along the way.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.exceptions.MaxAttachmentPagesException;
import de.welsarex.epostapp.common.exceptions.MaxAttachmentSizeException;
import de.welsarex.epostapp.common.exceptions.PDFEncodingException;
import de.welsarex.epostapp.common.exceptions.PDFGenerationException;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.mailbox.business.letter.FaxPdfWriter;
import de.welsarex.epostapp.mailbox.business.letter.MailboxActionSender;
import de.welsarex.epostapp.mailbox.business.letter.MailboxLetterSender;
import de.welsarex.epostapp.mailbox.business.letter.MailboxUploader;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.json.JsonHeader;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.rest.mailbox.json.JsonAttachmentCreated;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterCreated;
import de.welsarex.epostapp.storage.data.LetterTypeStore;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.PdfPageCounter;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LetterSender {
    LetterSendView sendView;

    MailboxLetterSender letterCreator;
    MailboxActionSender messageSender;
    MailboxUploader attachmentUploader;
    FaxPdfWriter fileResolver;
    PdfPageCounter pageCounter;
    LetterEditState2 letterDraft;
    LetterTypeStore letterStorage;
    CrashReporter errorLogger;

    /**
     * True from the moment an error is stored until flushPendingResult delivers it again; the four
     * pending fields keep that error's values.
     */
    private boolean sendInProgress = false;

    private int pendingStatus = 0;
    private String pendingMessage = "";
    private String pendingDetail = "";
    private JsonResponse pendingResponse = null;

    /**
     * The idling counter is lowered in finally, so it stays balanced even when a PDF or limit
     * exception leaves the chain.
     */
    public void send(JsonLetter letter, LetterSendView callback) throws PDFGenerationException, MaxAttachmentSizeException, MaxAttachmentPagesException, PDFEncodingException {
        IdlingTracker.getInstance().increment();

        try {
            sendView = callback;
            sendLetter(letter);
        }
        finally {
            IdlingTracker.getInstance().decrement();
        }
    }

    private void sendLetter(JsonLetter letter) throws PDFGenerationException, MaxAttachmentSizeException, MaxAttachmentPagesException, PDFEncodingException {
        MailboxLetterSender.LetterSendResult result = letterCreator.send(letter);

        // A successful response whose entity is not a JsonLetterCreated ends the send without any
        // sendView callback.
        if (result.enabled) {
            Object entity = result.response.data.extra;

            if (entity instanceof JsonLetterCreated) {
                onLetterCreated((JsonLetterCreated) entity);
            }
        }
        else {
            ResponseData errorData = result.response.error;
            handleError(errorData.code, errorData.text, errorData.error, errorData.body);
        }
    }

    /**
     * Every draft attachment whose caption equals the uploaded one takes the server data, so
     * duplicate captions are all updated by one upload; the next upload then starts.
     */
    private void updateAttachment(JsonAttachmentCreated jsonAttachmentCreated, String caption) {
        for (EditAttachment editAttachment : letterDraft.getAttachments()) {
            if (editAttachment.getCaption().equals(caption)) {
                editAttachment.updateFromJson(jsonAttachmentCreated);
            }
        }

        proceedToNextAttachment();
    }

    /**
     * The created letter is stored first because uploadAttachment later reads the attachment
     * headers from it; a fax PDF is added only when the letter type's provider is FAX.
     */
    public void onLetterCreated(JsonLetterCreated createdLetter) throws PDFGenerationException, MaxAttachmentSizeException, MaxAttachmentPagesException, PDFEncodingException {
        letterDraft.setCreatedLetter(createdLetter);
        letterDraft.setLetterId(createdLetter.getId());
        if (LetterTypeCacheProvider.SenderType.FAX.equals(letterStorage.getProvider(letterDraft.getLetterTypeId()))) {
            attachFaxFile();
        }
        sendLetterText();
    }

    /**
     * Whitespace-only fax text adds no file. The PDF counts against the existing attachments: more
     * than 10,485,760 bytes in total, or 94 pages or more, throws before the file is added. For
     * example 90 existing pages plus a 4-page PDF gives 94 and throws, while 93 passes.
     */
    private void attachFaxFile() throws PDFGenerationException, MaxAttachmentPagesException, MaxAttachmentSizeException, PDFEncodingException {
        String faxContent = letterDraft.getFaxText();
        if (!faxContent.trim().isEmpty()) {
            String fileName = fileResolver.createPdf(faxContent);
            File file = new File(fileName);
            long attachmentsSize = totalAttachmentSize();
            long fileSize = file.length();
            int attachmentsPages = countAttachmentPages();
            int filePages = pageCounter.countPages(file);

            if ((attachmentsSize + fileSize) > 10485760L) {
                throw new MaxAttachmentSizeException("Exception delivered to " + LogFactory.getTag() + "\nAttachments Size: " + attachmentsSize + "\nAttachment Size: " + fileSize);
            }

            if (attachmentsPages + filePages >= 94) {
                throw new MaxAttachmentPagesException("Exception delivered to " + LogFactory.getTag() + "\nAttachments Pages: " + attachmentsPages + "\nAttachment Pages: " + filePages);
            }

            addAttachment(fileSize, fileName, file.getName());
        }
    }

    private long totalAttachmentSize() {
        long totalAttachmentsSize = 0;

        for (EditAttachment attachment : letterDraft.getAttachments()) {
            totalAttachmentsSize += attachment.getLength();
        }
        return totalAttachmentsSize;
    }

    /**
     * An attachment's index serves as its page count; an index of zero or less is set to 1 and
     * counted as one page, so indices 3, 0 and 2 give 6 and leave the middle attachment at 1.
     */
    public int countAttachmentPages() {
        int numberOfAllPages = 0;
        for (EditAttachment attachment : letterDraft.getAttachments()) {
            if (attachment.getIndex() > 0) {
                numberOfAllPages += attachment.getIndex();
            }
            else {
                attachment.setIndex(1);
                numberOfAllPages++;
            }
        }
        return numberOfAllPages;
    }

    /**
     * The fax PDF goes in at position 0, not uploaded and hidden; its full path is stored as the
     * description because uploadPendingAttachment builds the upload File from the description.
     */
    private void addAttachment(long fileSize, String fileName, String shortFileName) {
        EditAttachment attachment = new EditAttachment();
        attachment.setUploaded(false);
        attachment.setEnabled(false);
        attachment.setContentType("application/pdf");
        attachment.setSelected(false);
        attachment.setDescription(fileName);
        attachment.setLength(fileSize);
        attachment.setFileName(shortFileName);
        attachment.setVisible(false);
        attachment.setChecked(true);
        letterDraft.getAttachments().add(0, attachment);
    }

    private void sendLetterText() {
        String letterText = letterDraft.getFaxText();
        submitLetterText(letterDraft.getTitle(), letterText);
    }

    /**
     * The caller passes the draft title as letterId and the fax text as the description. Line
     * breaks become HTML breaks, with \n replaced before \r, so "a\r\nb" becomes "a<br/><br/>b".
     */
    private void submitLetterText(String letterId, String letterDescription) {
        String formattedDescription = letterDescription.replace("\n", "<br/>").replace("\r", "<br/>");

        MailboxActionSender.ActionResult result = messageSender.requestAction(letterId, formattedDescription);

        // An enabled result continues to onSendFailed, which reports onSuccess to the view and
        // starts the attachment uploads.
        if (result.enabled) {
            onSendFailed();
        }
        else {
            ResponseData errorData = result.response.error;
            handleError(errorData.code, errorData.text, errorData.error, errorData.body);
        }
    }

    /**
     * Copies the name/value headers from the created letter's attachments link into the request;
     * the draft title again serves as the letter id.
     */
    private void uploadAttachment(final File attachmentFile, final String attachmentFileName, final String attachmentContentType, final String descriptor) {
        Map<String, String> headerParameters = new HashMap<String, String>() {
        };

        for (JsonHeader header : letterDraft.getCreatedLetter().getLinks().getAttachments().getHeaders()) {
            headerParameters.put(header.getName(), header.getValue());
        }

        String letterId = letterDraft.getTitle();
        MailboxUploader.MailboxUploadResult result = attachmentUploader.upload(letterId, headerParameters, attachmentFile, attachmentFileName, attachmentContentType);

        if (result.enabled) {
            Object entity = result.response.data.extra;

            // A successful upload with no entity stops the chain: no further upload and no
            // sendView callback follow.
            if (entity != null) {
                updateAttachment((JsonAttachmentCreated) entity, descriptor);
            }
        }
        else {
            ResponseData errorData = result.response.error;
            handleError(errorData.code, errorData.text, errorData.error, errorData.body);
        }
    }

    /**
     * Takes the first attachment with an empty id, so uploads run in list order starting with any
     * prepended fax PDF. Each upload calls back here through updateAttachment, and once no id is
     * empty, sendView.onCancel ends the send.
     */
    private void proceedToNextAttachment() {
        IdlingTracker.getInstance().increment();

        EditAttachment attachment = null;
        for (EditAttachment editAttachment : letterDraft.getAttachments()) {
            if (attachment == null && editAttachment.getAttachmentId().isEmpty()) {
                attachment = editAttachment;
            }
        }

        if (attachment != null) {
            uploadPendingAttachment(attachment);
        }
        else {
            sendView.onCancel();
        }

        IdlingTracker.getInstance().decrement();
    }

    private void onSendFailed() {
        sendView.onSuccess();
        proceedToNextAttachment();
    }

    private void uploadPendingAttachment(EditAttachment attachment) {
        File attachmentFile = new File(attachment.getDescription());
        String descriptor = attachment.getCaption();

        uploadAttachment(attachmentFile, attachment.getFileName(), attachment.getContentType(), descriptor);
    }

    /**
     * Only the status code picks the message: 400 and 500 get their own localized texts, and any
     * other code gets a generic text with the code in parentheses, such as "(404)". The response
     * body reaches only the log, and the view receives null detail with the localized text in the
     * error-code slot.
     */
    private void handleError(Integer httpStatusCode, String errorMessage, String errorCode, String errorDetail) {
        if (httpStatusCode == 400) {
            errorLogger.trackEvent(new LogMessage().append(" - 400 - Bad Request"));
            setPendingResult(httpStatusCode, errorMessage, EPostApplication.getInstance().getString2(R.string.string_fragment_letter_edit_send_error_400), null);
        }
        else if (httpStatusCode == 500) {
            errorLogger.trackEvent(new LogMessage().append(" - 500 - Internal Error"));
            setPendingResult(httpStatusCode, errorMessage, EPostApplication.getInstance().getString2(R.string.string_fragment_letter_edit_send_error_500), null);
        }
        else {
            errorLogger.trackEvent(new LogMessage().append(" - " + httpStatusCode.toString() + " - " + errorMessage + " - " + errorCode + " " + errorDetail));
            setPendingResult(httpStatusCode, errorMessage, EPostApplication.getInstance().getString2(R.string.textview_foldercontent_errormessage) + "(" + httpStatusCode.toString() + ")", null);
        }
    }

    private void setPendingResult(int httpStatusCode, String errorMessage, String errorCode, JsonResponse errorDetail) {
        sendInProgress = true;

        this.pendingStatus = httpStatusCode;
        this.pendingMessage = errorMessage;
        this.pendingDetail = errorCode;
        this.pendingResponse = errorDetail;

        sendView.onError(httpStatusCode, errorMessage, errorCode, errorDetail);
    }

    /**
     * Repeats the stored error to sendView once and clears the flag, so a second call does nothing
     * until a new error is stored.
     */
    public void flushPendingResult() {
        if (sendInProgress) {
            sendInProgress = false;
            sendView.onError(pendingStatus, pendingMessage, pendingDetail, pendingResponse);
        }
    }

}
