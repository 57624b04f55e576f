/*
 * Immutable request to open the folder with the given UID. The UID is required and is the only
 * input to equality and hashing.
 */
package de.welsarex.epostapp.common.events;

import kotlin.jvm.internal.Intrinsics;

public final class OpenFolderEvent {
    private final String folderUid;

    public OpenFolderEvent(String folderUid) {
        // Throws on a null UID, so getFolderUid always returns a non-null string.
        Intrinsics.checkParameterIsNotNull(folderUid, "folderUid");
        this.folderUid = folderUid;
    }

    public final String getFolderUid() {
        return this.folderUid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenFolderEvent) {
                if (Intrinsics.areEqual((Object) this.folderUid, (Object) ((OpenFolderEvent) obj).folderUid)) {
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
        // Equal events share the String hash of their UID, since nothing else is mixed into the
        // hash.
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OpenFolderEvent(folderUid=" + this.folderUid + ")";
    }
}
