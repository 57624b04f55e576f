/*
 * Immutable request to open the camera, carrying an optional Uri for a temporary file and a
 * required SenderType document type. Equality and hashing cover both fields.
 */
package de.welsarex.epostapp.common.events;

import android.net.Uri;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;
import kotlin.jvm.internal.Intrinsics;

public final class OpenCameraEvent {
    private final Uri cameraTempFileUri;
    private final SenderType documentType;

    public OpenCameraEvent(Uri uri, SenderType documentType) {
        // Only documentType is null-checked, so a null uri is accepted and later returned by
        // getCameraTempFileUri.
        Intrinsics.checkParameterIsNotNull(documentType, "documentType");
        this.cameraTempFileUri = uri;
        this.documentType = documentType;
    }

    public final Uri getCameraTempFileUri() {
        return this.cameraTempFileUri;
    }

    public final SenderType getDocumentType() {
        return this.documentType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenCameraEvent) {
                OpenCameraEvent openCameraEvent = (OpenCameraEvent) obj;
                // Intrinsics.areEqual lets two events with null Uris compare equal when their
                // document types also match.
                if (Intrinsics.areEqual(this.cameraTempFileUri, openCameraEvent.cameraTempFileUri) && Intrinsics.areEqual(this.documentType, openCameraEvent.documentType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Uri uri = this.cameraTempFileUri;
        int i = 0;
        // A null Uri contributes 0, so the hash then reduces to the SenderType's hash. The
        // constructor rejects a null documentType, so that term always comes from the SenderType
        // itself.
        int hashCode = (uri != null ? uri.hashCode() : 0) * 31;
        SenderType senderType = this.documentType;
        if (senderType != null) {
            i = senderType.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "OpenCameraEvent(cameraTempFileUri=" + this.cameraTempFileUri + ", documentType=" + this.documentType + ")";
    }
}
