/*
 * Builds a JsonFolder from a MailboxPage. Folder info, paging and status go through their from
 * methods, envelopes through JsonEnvelopMapper, and child entries through this same mapper.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mail.model.MailboxPage;
import de.welsarex.epostapp.core.BaseMapper;

@Deprecated
public final class JsonFolderMapper extends BaseMapper<MailboxPage, JsonFolder> {

    @Override
    public JsonFolder map(MailboxPage mailboxPage) {
        if (mailboxPage == null) {
            return null;
        }
        // The page parts below are converted independently; the JsonFolder setters apply their
        // fallbacks to any null result.
        JsonFolder jsonFolder = new JsonFolder();
        JsonEnvelopMapper jsonEnvelopMapper = new JsonEnvelopMapper();
        jsonFolder.setFolderInfo(JsonFolderInfo.from(mailboxPage.getFolderInfo()));
        jsonFolder.setPaging(JsonPaging.from(mailboxPage.getPaging()));
        jsonFolder.setStatus(JsonFolderStatus.from(mailboxPage.getFolderStatus()));
        // Uses the list overload of map inherited from BaseMapper, so child pages run through this
        // same mapper and nested folders become nested JsonFolder entries.
        jsonFolder.setEntries(this.map(mailboxPage.getEntries()));
        jsonFolder.setEnvelopes(jsonEnvelopMapper.map(mailboxPage.getEnvelopes()));
        return jsonFolder;
    }

    @Override
    public MailboxPage reverseMap(JsonFolder jsonFolder) {
        return null;
    }
}
