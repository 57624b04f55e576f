/*
 * Gson model of one folder's content: its counts, its description, its paging data and the
 * envelopes it holds.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Folder model with informations about the content of a folder.
 */
public class MailboxPage {

    @SerializedName("folderStatus")
    private FolderStatus folderStatus;

    @SerializedName("folderInfo")
    private FolderInfo folderInfo;

    @SerializedName("paging")
    private Pagination paging;

    @SerializedName("envelopes")
    private List<Envelope> envelopes;

    /**
     * Nests further MailboxPage objects, so a page can carry child pages in the same shape that
     * EntryList wraps; null when the key is absent.
     */
    @SerializedName("entries")
    private List<MailboxPage> entries;

    public FolderStatus getFolderStatus() {
        return folderStatus;
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }

    public Pagination getPaging() {
        return paging;
    }

    public List<Envelope> getEnvelopes() {
        return envelopes;
    }

    public List<MailboxPage> getEntries() {
        return entries;
    }

}
