/*
 * Copies the link targets of a service document into the session's MailboxUrls and records when
 * this happened. updateFromDocument makes sure the shared cache holds a session, then applyLinks
 * writes seventeen URLs and the refresh time.
 */
package de.welsarex.epostapp.storage.data;

import de.welsarex.epostapp.rest.common.json.JsonLink;
import de.welsarex.epostapp.rest.mailbox.MailboxUrls;
import de.welsarex.epostapp.rest.mailbox.SessionCache;
import de.welsarex.epostapp.rest.mailbox.json.JsonServiceDocument;
import de.welsarex.epostapp.rest.mailbox.json.JsonServiceDocumentLinks;

import java.util.Date;

public class ServiceDocumentMapper {

    SessionCache mailboxStore;

    public void updateFromDocument(JsonServiceDocument document) {
        MailboxUrls session = mailboxStore.getSession();
        // A new, empty MailboxUrls is stored in the cache first, so the links are applied to the
        // object the cache holds.
        if (session == null) {
            session = new MailboxUrls();
            mailboxStore.setSession(session);
        }
        applyLinks(session, document.getLinks());
    }

    public String hrefOf(JsonLink link) {
        // A missing link yields null, which clears the matching URL rather than keeping one from
        // an earlier document.
        return link != null ? link.getHref() : null;
    }

    /**
     * links must not be null; all seventeen fields are overwritten on each call.
     */
    public void applyLinks(MailboxUrls urls, JsonServiceDocumentLinks links) {
        urls.setLettersUrl(hrefOf(links.getAttachmentContent()));
        urls.setFoldersUrl(hrefOf(links.getAttachment()));
        urls.setSendUrl(hrefOf(links.getAttachments()));
        urls.setLetterUrl(hrefOf(links.getFolderContent()));
        urls.setAttachmentUrl(hrefOf(links.getFolder()));
        urls.setPutUrl(hrefOf(links.getMeIdentity()));
        urls.setPostageUrl(hrefOf(links.getCoverLetter()));
        urls.setIdentityUrl(hrefOf(links.getLetter()));
        urls.setMoveUrl(hrefOf(links.getInbox()));
        urls.setFolderUrl(hrefOf(links.getSent()));
        urls.setUploadUrl(hrefOf(links.getDrafts()));
        urls.setUserUrl(hrefOf(links.getTrash()));
        urls.setServiceUrl(hrefOf(links.getSelf()));
        urls.setFetchUrl(hrefOf(links.getFolders()));
        urls.setDeleteUrl(hrefOf(links.getLetters()));
        urls.setCreateFolderUrl(hrefOf(links.getEnvelopes()));
        urls.setStatusUrl(hrefOf(links.getLetterFolders()));

        // The timestamp is set even when applyLinks is called directly rather than through
        // updateFromDocument.
        mailboxStore.setRefreshedAt(new Date());
    }

}
