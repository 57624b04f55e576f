/*
 * Immutable value holding the result code and optional Intent returned by the media picker, both
 * readable through getters. Equality and hashing combine the two fields.
 */
package de.welsarex.epostapp.common.events;

import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class MediaPickerResultEvent {
    private final int resultCode;
    private final Intent intent;

    /**
     * Neither argument is checked, so intent may be null and getIntent then returns null.
     */
    public MediaPickerResultEvent(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MediaPickerResultEvent) {
                MediaPickerResultEvent mediaPickerResultEvent = (MediaPickerResultEvent) obj;
                // Two null Intents count as equal; otherwise Intent.equals decides.
                if (this.resultCode == mediaPickerResultEvent.resultCode && Intrinsics.areEqual(this.intent, mediaPickerResultEvent.intent)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, resultCode -1 with no Intent hashes to -31.
        int i = this.resultCode * 31;
        Intent intent = this.intent;
        return i + (intent != null ? intent.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MediaPickerResultEvent(resultCode=" + this.resultCode + ", intent=" + this.intent + ")";
    }
}
