/*
 * Immutable request to open the contact picker. Its only field, a possibly null content Uri, is
 * what equals and hashCode compare.
 */
package de.welsarex.epostapp.common.events;

import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

public final class OpenContactPickerEvent {
    private final Uri contentUri;

    /**
     * The Uri is stored as given, null included.
     */
    public OpenContactPickerEvent(Uri uri) {
        this.contentUri = uri;
    }

    public final Uri getContentUri() {
        return this.contentUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenContactPickerEvent) {
                // Intrinsics.areEqual makes two null Uris equal and otherwise calls Uri.equals.
                if (Intrinsics.areEqual(this.contentUri, ((OpenContactPickerEvent) obj).contentUri)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Uri uri = this.contentUri;
        // Returns the Uri's hash directly, or 0 when the Uri is null.
        return uri != null ? uri.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OpenContactPickerEvent(contentUri=" + this.contentUri + ")";
    }
}
