/*
 * Gson wrapper for a list of MailboxPage entries; getEntries returns null when the entries key is
 * missing.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * List of {@link MailboxPage} entries.
 */
public class EntryList {

    @SerializedName("entries")
    private List<MailboxPage> entries;

    public List<MailboxPage> getEntries() {
        return entries;
    }
}
