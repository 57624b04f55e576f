/*
 * Immutable value naming a folder by UID together with a FolderContentAdapter instance, both
 * required to be non-null and both exposed through getters. Equality and hashing combine the two,
 * so two events match only when the UIDs are equal strings and the adapters are equal by the
 * adapter's own equals.
 */
package de.welsarex.epostapp.common.events;

import kotlin.jvm.internal.Intrinsics;

public final class DeselectLetterEvent {
    private final String folderUid;
    private final de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentAdapter folderContentListAdapter;

    public DeselectLetterEvent(String folderUid, de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentAdapter folderContentListAdapter) {
        // Each parameter is checked before any field is assigned, so a null for either one throws
        // and no event is created.
        Intrinsics.checkParameterIsNotNull(folderUid, "folderUid");
        Intrinsics.checkParameterIsNotNull(folderContentListAdapter, "folderContentListAdapter");
        this.folderUid = folderUid;
        this.folderContentListAdapter = folderContentListAdapter;
    }

    public final String getFolderUid() {
        return this.folderUid;
    }

    public final de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentAdapter getFolderContentListAdapter() {
        return this.folderContentListAdapter;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DeselectLetterEvent) {
                DeselectLetterEvent deselectLetterEvent = (DeselectLetterEvent) obj;
                // Folder UIDs compare by string content, while the adapters are compared through
                // FolderContentAdapter's equals.
                if (Intrinsics.areEqual((Object) this.folderUid, (Object) deselectLetterEvent.folderUid) && Intrinsics.areEqual(this.folderContentListAdapter, deselectLetterEvent.folderContentListAdapter)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.folderUid;
        int i = 0;
        // The constructor rejects nulls, so both terms come from the real hashCode methods: the
        // UID hash times 31, plus the adapter hash added below.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentAdapter folderContentAdapter = this.folderContentListAdapter;
        if (folderContentAdapter != null) {
            i = folderContentAdapter.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "DeselectLetterEvent(folderUid=" + this.folderUid + ", folderContentListAdapter=" + this.folderContentListAdapter + ")";
    }
}
