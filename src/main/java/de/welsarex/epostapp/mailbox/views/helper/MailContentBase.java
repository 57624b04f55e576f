/*
 * Rewrites a mail item's greeting text so that "cid:" references to attachments point at stored
 * files instead. For each attachment uid, the stored file URI is looked up; if one exists, that
 * attachment's cid reference in the text is replaced with it.
 */
package de.welsarex.epostapp.mailbox.views.helper;

import de.welsarex.epostapp.details.MailItem;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.storage.database.cursor.AttachmentCursor;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.util.base.Validators;

import org.apache.commons.lang3.StringUtils;

public class MailContentBase {

    public AttachmentStorage attachmentStorage;

    /**
     * A null item is ignored, and only the file_uri column is requested for each attachment.
     */
    public void resolveInlineImages(long mailId, MailItem item) {

        if (item != null) {

            final String[] uids = item.getAttachments();

            final String[] fileUriQueryString = new String[]{"file_uri"};

            resolveInlineImagesFor(mailId, item, uids, fileUriQueryString);
        }
    }

    private void resolveInlineImagesFor(long mailId, MailItem item, String[] uids, String[] fileUriQueryString) {

        for (String uid : uids) {

            AttachmentCursor mailCursor = null;

            try {

                mailCursor = attachmentStorage.queryAttachment(fileUriQueryString, mailId, uid);

                // Only the first row is used. A uid with no row, or with an empty URI, leaves the
                // text unchanged.
                if (mailCursor.getCount() > 0) {

                    mailCursor.moveToFirst();

                    final String fileUri = mailCursor.getFileUri();

                    if (Validators.allNotEmpty(fileUri)) {
                        replaceContentId(item, uid, fileUri);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when the query or a read throws,
                // before the next uid is queried.
                CursorUtils.closeQuietly(mailCursor);
            }
        }
    }

    /**
     * The cid is looked up by uid, and a null greeting is treated as empty, so the text set back
     * is never null.
     */
    public void replaceContentId(MailItem item, String uid, String fileUri) {
        if (item != null) {

            final String cid = attachmentStorage.getCidByAttachmentUid(uid);

            final String greeting = item.getGreeting();
            // replace matches literal text, so $ and \ in fileUri or cid are kept as they are.
            // For example, with cid "a1", "cid:a1" becomes fileUri.
            final String newGreeting = StringUtils.defaultString(greeting).replace("cid:" + cid, fileUri);

            item.setGreeting(newGreeting);
        }
    }
}
