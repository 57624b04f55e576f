/*
 * Given a folder's row id, reads its internal name and kind, then picks one of two outcomes. For
 * the system folder named Trash, the given letters are labelled with the inbox, drafts or sent
 * folder uid according to each letter's stored state. For any other folder, it gathers one entry
 * per other folder row, skipping the folder itself. The FolderListResult flags tell callers which
 * part was filled, and the store fields and context must be set before load is called.
 */
package de.welsarex.epostapp.mailbox.business.folder2;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.mailbox.model.MailboxMessage;
import de.welsarex.epostapp.storage.database.cursor.InfoCursor;
import de.welsarex.epostapp.storage.database.cursor.LetterCursor;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.CacheFolderProvider.FolderKind;
import de.welsarex.epostapp.tools.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderLoader {

    FolderDataService folderStore;
    LetterStore letterStore;
    Context context;

    /**
     * Inner class, so each instance belongs to a FolderLoader. labels is filled only on the Trash
     * path and letters only on the other path; the one not filled stays null.
     */
    public class FolderListResult {
        public Map<Long, String> labels;
        public List<MailboxMessage> letters;
        public boolean labelsLoaded = false;
        public boolean hasLetters = false;
        public boolean partial = false;
    }

    public FolderListResult load(long rowId, List<Long> rowIds) {
        InfoCursor currentFolder = folderStore.queryFolder(
                new String[]{
                        "folder_uid",
                        "info_type",
                        "info_internal_name"},
                rowId);

        // An unknown row id gives a result with every flag false and both labels and letters null.
        if (!currentFolder.moveToFirst()) {
            CursorUtils.closeQuietly(currentFolder);
            return new FolderListResult();
        }

        // Name and kind are read before the cursor is closed, because they can no longer be read
        // after it is closed.
        FolderKind type = currentFolder.getInfoTypeEnum();
        String name = currentFolder.getInfoInternalName();
        CursorUtils.closeQuietly(currentFolder);

        // The three contains queries run for every existing folder, even though only the Trash
        // path uses their answers.
        return loadFiltered(
                rowId,
                name,
                type,
                rowIds,
                letterStore.containsReceived(rowIds),
                letterStore.containsDraft(rowIds),
                letterStore.containsSent(rowIds));
    }

    private FolderListResult loadFiltered(long rowId,
                                          String name,
                                          FolderKind type,
                                          List<Long> rowIds,
                                          boolean hasReiceived,
                                          boolean hasDraft,
                                          boolean hasSent ) {

        // Trash is recognised only by kind SYSTEM together with the internal name "Trash",
        // ignoring case.
        if (isTrashFolder(name, type)) {
            return loadByFlags(rowIds, hasReiceived, hasDraft, hasSent);
        }

        return loadFolder(rowId, name, type);
    }

    /**
     * The three checks are independent, so one folder can fill letters from several sources. A
     * USER folder passes all three, so it gets the inbox folder, the sent folder and every USER
     * folder, each without itself. A system Sent folder passes the first and third but not
     * isCombined. A system Drafts folder passes none, so letters is empty, hasLetters is false and
     * partial is true.
     */
    private FolderListResult loadFolder(long rowId, String name, FolderKind type) {
        FolderListResult result = new FolderListResult();
        result.labelsLoaded = false;
        List<MailboxMessage> letters = new ArrayList<>();

        if (isUserOrSent(name, type)) {
            letters.addAll(loadSystemFolder(rowId));
            result.hasLetters = true;
        }

        if (isCombined(name, type)) {
            letters.addAll(loadOtherFolder(rowId));
            result.hasLetters = true;
        }

        if (isAllFolders(name, type)) {
            letters.addAll(loadUserFolders(rowId));
            result.hasLetters = true;
        }

        if (hasDrafts(name, type)) {
            result.partial = true;
        }

        result.letters = letters;

        return result;
    }

    private FolderListResult loadByFlags(List<Long> rowIds, boolean hasReiceived, boolean hasDraft, boolean hasSent) {
        // This branch is taken only when the ids hold sent letters and neither received letters
        // nor drafts. Only then is hasLetters true; every other mix goes to loadLabels, where
        // hasLetters is false.
        if (isDefaultView(hasReiceived, hasDraft, hasSent)) {
            return loadAllLabels(rowIds);
        }

        return loadLabels(rowIds);
    }

    private FolderListResult loadLabels(List<Long> rowIds) {
        FolderListResult result = new FolderListResult();
        result.hasLetters = false;
        result.labelsLoaded = true;
        result.labels = labelMap(rowIds);
        // partial is true when the label count differs from the id count. For example, five ids
        // where one has no stored row, or a state other than the three, gives four labels and so
        // true.
        result.partial = result.labels.size() != rowIds.size();
        return result;
    }

    /**
     * Each letter is mapped to the uid of the system folder that matches its state. Rows in any
     * other state get no entry, and continue only moves on to the next row.
     */
    private Map<Long, String> labelMap(List<Long> rowIds){
        Map<Long, String> labels = new HashMap<>();

        String inbox = folderStore.getInboxUid();
        String drafts = folderStore.getDraftsUid();
        String sent = folderStore.getSentUid();

        LetterCursor cursor = letterStore.queryByIds(rowIds);
        while (cursor.moveToNext()) {
            long rowId = cursor.getRowId();
            switch (cursor.getLetterStateEnum()) {
                case RECEIVED: labels.put(rowId, inbox);
                    continue;
                case DRAFT: labels.put(rowId, drafts);
                    continue;
                case SENT: labels.put(rowId, sent);
                    continue;
            }
        }
        CursorUtils.closeQuietly(cursor);
        return labels;
    }

    private FolderListResult loadAllLabels(List<Long> rowIds) {
        FolderListResult result = new FolderListResult();
        result.partial = false;
        result.hasLetters = true;
        result.labelsLoaded = true;
        result.labels = labelMap(rowIds);
        return result;
    }

    private List<MailboxMessage> loadUserFolders(long rowId) {
        InfoCursor folders = folderStore.getFoldersByType(FolderKind.USER);
        return collectLetters(rowId, folders);
    }

    private List<MailboxMessage> loadSystemFolder(long rowId) {
        long folderId = folderStore.getInboxId();
        InfoCursor inbox = folderStore.getFolder(folderId);
        return collectLetters(rowId, inbox);
    }

    private List<MailboxMessage> loadOtherFolder(long rowId) {
        long folderId = folderStore.getSentId();
        InfoCursor other = folderStore.getFolder(folderId);
        return collectLetters(rowId, other);
    }

    /**
     * Builds one entry per cursor row except the row whose id equals rowId, so a folder never
     * lists itself. The cursor is closed afterwards even when it has no rows.
     */
    private List<MailboxMessage> collectLetters(long rowId, InfoCursor cursor) {
        List<MailboxMessage> result = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if (cursor.getRowId() != rowId) {
                    result.add(toFolder(cursor));
                }
            }
        }
        CursorUtils.closeQuietly(cursor);
        return result;
    }

    /**
     * The four system uids get localized names from resources; any other uid uses the stored
     * display name. getFolderUid must not return null, since a switch on a null String throws
     * NullPointerException.
     */
    private MailboxMessage toFolder(InfoCursor folder) {
        String name;

        switch (folder.getFolderUid()) {

            case "inbox":
                name = context.getString(R.string.system_folder_inbox);
                break;

            case "sent":
                name = context.getString(R.string.system_folder_sent);
                break;

            case "drafts":
                name = context.getString(R.string.system_folder_drafts);
                break;

            case "trash":
                name = context.getString(R.string.system_folder_trash);
                break;

            default:
                name = folder.getInfoName();
                break;
        }
        return new MailboxMessage(folder.getRowId(), folder.getFolderUid(), name, folder.getInfoInternalName(), folder.getInfoTypeEnum());
    }

    /**
     * True for the system Inbox and for any USER folder; the system Sent and Drafts folders are
     * excluded.
     */
    private boolean isCombined(String name, FolderKind type) {
        return !isSentFolder(name, type)
                && !isDraftsFolder(name, type)
                && (isInboxFolder(name, type) || isUser(type));
    }

    private boolean isUserOrSent(String name, FolderKind type) {
        return isUser(type) || isSentFolder(name, type);
    }

    private boolean isAllFolders(String name, FolderKind type) {
        return isInboxFolder(name, type) || isUser(type) || isSentFolder(name, type);
    }

    private boolean hasDrafts(String name, FolderKind type) {
        return isDraftsFolder(name, type);
    }

    /**
     * The folder must also be of kind SYSTEM, so a USER folder named "Inbox" does not match. The
     * same holds for the Drafts, Sent and Trash checks below.
     */
    private boolean isInboxFolder(String name, FolderKind type) {
        return isSystem(type) && "Inbox".equalsIgnoreCase(name);
    }

    private boolean isDraftsFolder(String name, FolderKind type) {
        return isSystem(type) && "Drafts".equalsIgnoreCase(name);
    }

    private boolean isSentFolder(String name, FolderKind type) {
        return isSystem(type) && "Sent".equalsIgnoreCase(name);
    }

    private boolean isTrashFolder(String name, FolderKind type) {
        return isSystem(type) && "Trash".equalsIgnoreCase(name);
    }

    private boolean isSystem(FolderKind type) {
        return FolderKind.SYSTEM.equals(type);
    }

    private boolean isUser(FolderKind type) {
        return FolderKind.USER.equals(type);
    }

    private boolean isDefaultView(boolean hasReiceived, boolean hasDraft, boolean hasSent) {
        return !hasReiceived && !hasDraft && hasSent;
    }

}
