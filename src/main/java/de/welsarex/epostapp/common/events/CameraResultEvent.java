/*
 * Immutable value pairing a camera activity's result code with its optional result Intent.
 * Equality and hashing use both fields, but only the result code has a getter.
 */
package de.welsarex.epostapp.common.events;

import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class CameraResultEvent {
    private final int resultCode;
    private final Intent intent;
    public CameraResultEvent(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.intent = intent;
    }
    public final int getResultCode() {
        return resultCode;
    }
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CameraResultEvent) {
                CameraResultEvent cameraResultEvent = (CameraResultEvent) obj;
                // Both fields must match, and Intrinsics.areEqual counts two null Intents as
                // equal.
                if (this.resultCode == cameraResultEvent.resultCode && Intrinsics.areEqual(this.intent, cameraResultEvent.intent)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null intent adds 0, so resultCode 3 with no intent hashes to 93.
        int i = this.resultCode * 31;
        Intent intent = this.intent;
        return i + (intent != null ? intent.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CameraResultEvent(resultCode=" + this.resultCode + ", intent=" + this.intent + ")";
    }
}
