/*
 * Holds endpoint URLs for mailbox operations, set one by one through setters, plus a trash URL
 * fixed at construction. Every settable field starts as an empty string, so none of them is null
 * before its setter runs. The trash URL is built from the REST client's base URL and keeps
 * {letterId} unsubstituted.
 */
package de.welsarex.epostapp.rest.mailbox;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.rest.RestClientBase;

public class MailboxUrls {

    private String lettersUrl = "";
    private String foldersUrl = "";
    private String sendUrl = "";
    private String letterUrl = "";
    private String attachmentUrl = "";
    private String putUrl = "";
    private String postageUrl = "";
    private String createFolderUrl = "";
    private String moveUrl = "";
    private String folderUrl = "";
    private String uploadUrl = "";
    private String userUrl = "";
    private String serviceUrl = "";
    private String identityUrl = "";
    private String fetchUrl = "";
    private String deleteUrl = "";
    private String statusUrl = "";
    /**
     * Final and computed once in the constructor; no setter changes it.
     */
    private final String trashUrl;

    public MailboxUrls() {
        // Requires EPostApplication.getInstance() to return the running application, so construct
        // this only after the application exists. For a base URL B, the trash URL becomes
        // B/trash/{letterId}.
        RestClientBase restClientBase = RestClient.create(EPostApplication.getInstance());
        trashUrl = restClientBase.getBaseUrl() + "/trash/{letterId}";
    }

    /**
     * Each setter stores the value as given, including null, which replaces the empty default.
     */
    public void setLettersUrl(String lettersUrl) {
        this.lettersUrl = lettersUrl;
    }

    public void setFoldersUrl(String foldersUrl) {
        this.foldersUrl = foldersUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }

    public void setLetterUrl(String letterUrl) {
        this.letterUrl = letterUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setPutUrl(String putUrl) {
        this.putUrl = putUrl;
    }

    public void setPostageUrl(String postageUrl) {
        this.postageUrl = postageUrl;
    }

    public void setMoveUrl(String moveUrl) {
        this.moveUrl = moveUrl;
    }

    public void setFolderUrl(String folderUrl) {
        this.folderUrl = folderUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setFetchUrl(String fetchUrl) {
        this.fetchUrl = fetchUrl;
    }

    public void setIdentityUrl(String identityUrl) {
        this.identityUrl = identityUrl;
    }

    public void setCreateFolderUrl(String createFolderUrl) {
        this.createFolderUrl = createFolderUrl;
    }

    public void setDeleteUrl(String deleteUrl) {
        this.deleteUrl = deleteUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }
}
