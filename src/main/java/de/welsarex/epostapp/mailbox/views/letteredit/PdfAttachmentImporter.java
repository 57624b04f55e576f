/*
 * Imports a picked PDF into the letter draft. The uri's content is copied to a new file under the
 * app cache, then checked against the letter size limit and the attachment count. The result is
 * either a new PDF attachment on the shared draft state or a deleted copy. Flags on the
 * AttachmentInfo record loading, done or failed, and one listener method reports the outcome.
 * Unlike the image path, the file name is resolved before the copy and no source file is cleaned
 * up.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.common.uri.UriFileResolver;
import de.welsarex.epostapp.mailbox.business.letter.LetterSizeCalculator;
import de.welsarex.epostapp.storage.attachment.FileStorage;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.UuidGenerator;

import java.io.File;
import java.io.IOException;

public class PdfAttachmentImporter {
    protected FileStorage fileStore;
    protected LetterSizeCalculator attachmentService;
    protected UriFileResolver fileInfoProvider;
    protected UriFileCopier pdfFileCreator;
    protected LetterEditState2 letterDraft;
    Context context;
    private final LogFactory.TaggedLogger logger = LogFactory.getLogger(PdfAttachmentImporter.class);

    public void setLetterListener(LetterEditPresenter2 presenter) {
        attachmentService.setLetterEditView(presenter);
    }

    /**
     * Runs synchronously on the caller's thread. The info is marked loading before any I/O, so its
     * flags change even if resolving fails at once.
     */
    public void importPdf(AttachmentInfo info, LetterEditListener listener) {
        Uri uri = info.getUri();
        markLoading(info);

        try {
            String originalFileName = fileInfoProvider.resolve(info.getUri(), "pdf").getFileName();
            String pathToCache = buildPath();
            File file = pdfFileCreator.copyUriToFile(uri, pathToCache);
            long length = file.length();

            // The copy counts against the letter total. For example, 9 MB already attached plus a
            // 2 MB PDF gives 11 MB, which is above 10485760 bytes, so the copy is deleted and
            // onFileReady is called.
            if (length + attachmentService.getSize() > (long) 10485760) {
                deleteFile(file);
                markFailed(info);
                listener.onFileReady(info);
            } else if (attachmentService.countAttachments() + 1 >= 94){
                deleteFile(file);
                markFailed(info);
                listener.onUploadStarted(info);
            } else
            {
                addAttachment(length, pathToCache, originalFileName);
                markDone(info);
                listener.onDocumentPicked(info);
            }
        } catch (IOException e) {
            logger.errorFrom(e);
            markFailed(info);
            listener.onDismiss();
        }
    }

    /**
     * A null file is ignored. A failed delete throws only when the path is gone or is a non-empty
     * directory, and any other failed delete returns quietly.
     */
    private void deleteFile(File file) {
        if(file == null) return;

        boolean deleted = file.delete();
        if(!deleted){
            if(!file.exists()) {
                throw new RuntimeException("File "+file.getName()+" does not exist in path "+file.getAbsolutePath());
            } else if(file.isDirectory() && file.list().length>0){
                throw new RuntimeException("File "+file.getName()+" is a directory and it is not empty ");
            }
        }
    }

    /**
     * Loading sets only deleted, done sets hidden and enabled, and failed sets required and
     * enabled. All four flags are written on every call.
     */
    private void markLoading(AttachmentInfo info) {
        setFlags(info, true, false, false, false);
    }

    private void markDone(AttachmentInfo info) {
        setFlags(info, false, true, false, true);
    }

    private void markFailed(AttachmentInfo info) {
        setFlags(info, false, false, true, true);
    }

    private void setFlags(AttachmentInfo uploadInfo, boolean isDeleted, boolean isHidden, boolean isRequired, boolean isEnabled) {
        uploadInfo.setDeleted(isDeleted);
        uploadInfo.setHidden( Boolean.valueOf(isHidden));
        uploadInfo.setRequired(isRequired);
        uploadInfo.setEnabled( Boolean.valueOf(isEnabled));
    }

    /**
     * Builds cacheDir/ followed by the root path, a fresh uuid and .pdf, with no separator added
     * between the root path and the uuid.
     */
    private String buildPath() {
        String s = context.getCacheDir().getPath();
        String uuid = new UuidGenerator().generateUuid();
        String rootPath = EditAttachment.AllowedRootProvider.getRootPath();

        return s + '/' + rootPath + uuid + ".pdf";
    }

    /**
     * The attachment keeps the cached copy's path in its description and starts as not uploaded.
     * The draft is flagged as changed before the attachment is appended.
     */
    private void addAttachment(long length, String path, String fileName) {
        EditAttachment attachment = new EditAttachment();
        attachment.setUploaded(Boolean.valueOf(false));
        attachment.setEnabled(Boolean.valueOf(false));
        attachment.setContentType("application/pdf");
        attachment.setSelected(Boolean.valueOf(false));
        attachment.setDescription(path);
        attachment.setLength(length);
        attachment.setFileName(fileName);
        attachment.setVisible(Boolean.valueOf(false));
        attachment.setChecked(Boolean.valueOf(true));
        attachment.setCaption(new UuidGenerator().generateUuid()); // the send matches each upload's result by it

        letterDraft.setChanged(true);
        letterDraft.getAttachments().add(attachment);
    }
}
