/*
 * Immutable value identifying a deleted letter by the UID of its folder and its numeric letter ID.
 * The folder UID must be non-null, and equality and hashing cover both fields.
 */
package de.welsarex.epostapp.common.events;

import kotlin.jvm.internal.Intrinsics;

public final class LetterDeletedEvent {
    private final String folderUid;
    private final long letterId;

    public LetterDeletedEvent(String folderUid, long letterId) {
        // Throws when folderUid is null, so getFolderUid never returns null.
        Intrinsics.checkParameterIsNotNull(folderUid, "folderUid");
        this.folderUid = folderUid;
        this.letterId = letterId;
    }

    public final String getFolderUid() {
        return this.folderUid;
    }

    public final long getLetterId() {
        return this.letterId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LetterDeletedEvent) {
                LetterDeletedEvent letterDeletedEvent = (LetterDeletedEvent) obj;
                // The events are equal only when the folder UIDs are equal strings and the IDs
                // match exactly.
                if (Intrinsics.areEqual((Object) this.folderUid, (Object) letterDeletedEvent.folderUid) && this.letterId == letterDeletedEvent.letterId) {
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
        long letterId = this.letterId;
        // The long ID is folded into an int by XOR-ing its upper 32 bits into the lower ones. For
        // example, a folder UID hashing to 1 with letterId 5 gives 31 + 5 = 36.
        return ((str != null ? str.hashCode() : 0) * 31) + (int) (letterId ^ (letterId >>> 32));
    }

    @Override
    public String toString() {
        return "LetterDeletedEvent(folderUid=" + this.folderUid + ", letterId=" + this.letterId + ")";
    }
}
