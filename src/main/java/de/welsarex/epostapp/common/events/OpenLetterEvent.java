/*
 * Immutable request to open one letter, identified by its folder UID and letter ID and accompanied
 * by a boolean flag. All three fields take part in equals, hashCode and toString. Only the folder
 * UID is null-checked, since the other two fields are primitives.
 */
package de.welsarex.epostapp.common.events;

import kotlin.jvm.internal.Intrinsics;

public final class OpenLetterEvent {
    private final String folderUid;
    private final long letterId;
    private final boolean isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb;

    public OpenLetterEvent(String folderUid, long letterId, boolean isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb) {
        // Throws on a null folderUid before any field is set.
        Intrinsics.checkParameterIsNotNull(folderUid, "folderUid");
        this.folderUid = folderUid;
        this.letterId = letterId;
        this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb = isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb;
    }

    public final String getFolderUid() {
        return this.folderUid;
    }

    public final long getLetterId() {
        return this.letterId;
    }

    public final boolean isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb() {
        return this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenLetterEvent) {
                OpenLetterEvent openLetterEvent = (OpenLetterEvent) obj;
                // The events are equal only when the UID strings, the IDs and the flags all match.
                if (Intrinsics.areEqual((Object) this.folderUid, (Object) openLetterEvent.folderUid) && this.letterId == openLetterEvent.letterId && this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb == openLetterEvent.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb) {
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
        // Chains the UID hash and the folded long ID, whose upper 32 bits are XOR-ed into the
        // lower ones, using the multiplier 31. It then multiplies by 31 once more to make room for
        // the flag.
        int a = (((str != null ? str.hashCode() : 0) * 31) + (int) (letterId ^ (letterId >>> 32))) * 31;
        int flag = this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb ? 1 : 0;
        // The flag adds 1 when true and 0 when false. For example, a UID hashing to 0 with
        // letterId 2 and the flag true gives (0*31+2)*31+1 = 63.
        return a + (flag != 0 ? 1 : flag);
    }

    @Override
    public String toString() {
        return "OpenLetterEvent(folderUid=" + this.folderUid + ", letterId=" + this.letterId
                + ", isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb=" + this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb + ")";
    }
}
