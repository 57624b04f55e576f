/*
 * Immutable request to open the contact phone picker, carrying an optional content Uri that alone
 * decides equality and hashing.
 */
package de.welsarex.epostapp.common.events;

import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

public final class OpenContactPhonePickerEvent {
    private final Uri contentUri;

    /**
     * There is no null check, so the content Uri may be null.
     */
    public OpenContactPhonePickerEvent(Uri uri) {
        this.contentUri = uri;
    }

    public final Uri getContentUri() {
        return this.contentUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenContactPhonePickerEvent) {
                // Two events whose Uris are both null are equal.
                if (Intrinsics.areEqual(this.contentUri, ((OpenContactPhonePickerEvent) obj).contentUri)) {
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
        // A null Uri hashes to 0; otherwise the Uri's own hash is returned unchanged.
        return uri != null ? uri.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OpenContactPhonePickerEvent(contentUri=" + this.contentUri + ")";
    }
}
