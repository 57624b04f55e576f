/*
 * Immutable request to open letter editing for a given SenderType. The SenderType must be non-null
 * and is the only field compared by equals and hashCode.
 */
package de.welsarex.epostapp.common.events;

import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;
import kotlin.jvm.internal.Intrinsics;

public final class OpenLetterEditEvent {
    private final SenderType documentTypes;

    public OpenLetterEditEvent(SenderType documentTypes) {
        // Throws if documentTypes is null, so getDocumentTypes never returns null.
        Intrinsics.checkParameterIsNotNull(documentTypes, "documentTypes");
        this.documentTypes = documentTypes;
    }

    public final SenderType getDocumentTypes() {
        return this.documentTypes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenLetterEditEvent) {
                // Whether two events match depends entirely on SenderType's equals.
                if (Intrinsics.areEqual(this.documentTypes, ((OpenLetterEditEvent) obj).documentTypes)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        SenderType senderType = this.documentTypes;
        // The constructor check means the value returned here is always the SenderType's own hash.
        return senderType != null ? senderType.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OpenLetterEditEvent(documentTypes=" + this.documentTypes + ")";
    }
}
