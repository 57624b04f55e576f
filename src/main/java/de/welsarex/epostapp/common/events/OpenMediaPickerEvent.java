/*
 * Immutable request to open the media picker, carrying a non-null files string and a non-null
 * SenderType. Both are exposed through getters, and both decide equality and hashing.
 */
package de.welsarex.epostapp.common.events;

import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;
import kotlin.jvm.internal.Intrinsics;

public final class OpenMediaPickerEvent {
    private final String files;
    private final SenderType documentType;

    public OpenMediaPickerEvent(String files, SenderType documentType) {
        // The checks run in order, so a null files string throws before documentType is examined.
        Intrinsics.checkParameterIsNotNull(files, "files");
        Intrinsics.checkParameterIsNotNull(documentType, "documentType");
        this.files = files;
        this.documentType = documentType;
    }

    public final String getFiles() {
        return this.files;
    }

    public final SenderType getDocumentType() {
        return this.documentType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenMediaPickerEvent) {
                OpenMediaPickerEvent openMediaPickerEvent = (OpenMediaPickerEvent) obj;
                // The files strings must be equal by content, and the SenderTypes must be equal by
                // their own equals.
                if (Intrinsics.areEqual((Object) this.files, (Object) openMediaPickerEvent.files) && Intrinsics.areEqual(this.documentType, openMediaPickerEvent.documentType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.files;
        int i = 0;
        // The hash is the files hash times 31 plus the SenderType hash. The constructor already
        // excludes null, so both terms come from real hashCode calls.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        SenderType senderType = this.documentType;
        if (senderType != null) {
            i = senderType.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "OpenMediaPickerEvent(files=" + this.files + ", documentType=" + this.documentType + ")";
    }
}
