/*
 * Immutable value carrying an activity's request code, result code and optional result Intent,
 * compared and hashed by all three fields. The no-argument and mask constructors both delegate to
 * the three-argument constructor.
 */
package de.welsarex.epostapp.common.events;

import android.content.Intent;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    /**
     * Mask 7 sets all three low bits, so this yields requestCode 0, resultCode 0 and a null
     * Intent.
     */
    public ActivityResultEvent() {
        this(0, 0, null, 7, null);
    }

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public ActivityResultEvent(int requestCode, int resultCode, Intent data, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, arguments (3, -1, intent, 5, null) set bits 1 and 4, so only the result
        // code survives and the event becomes (0, -1, null).
        this((defaultsMask & 1) != 0 ? 0 : requestCode, (defaultsMask & 2) != 0 ? 0 : resultCode, (defaultsMask & 4) != 0 ? (Intent) null : data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ActivityResultEvent) {
                ActivityResultEvent activityResultEvent = (ActivityResultEvent) obj;
                // Intrinsics.areEqual counts two null Intents as equal and otherwise defers to
                // Intent.equals.
                if (this.requestCode == activityResultEvent.requestCode && this.resultCode == activityResultEvent.resultCode && Intrinsics.areEqual(this.data, activityResultEvent.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With requestCode 1, resultCode 2 and null data this gives (1*31+2)*31 = 1023, which is
        // also the final hash.
        int i = ((this.requestCode * 31) + this.resultCode) * 31;
        Intent intent = this.data;
        return i + (intent != null ? intent.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ActivityResultEvent(requestCode=" + this.requestCode + ", resultCode=" + this.resultCode + ", data=" + this.data + ")";
    }
}
