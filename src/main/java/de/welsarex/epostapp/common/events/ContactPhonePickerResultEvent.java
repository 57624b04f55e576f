/*
 * Immutable value holding the result code and optional Intent returned from the contact phone
 * picker. Equality and hashing use both fields, but only the Intent is exposed through a getter.
 */
package de.welsarex.epostapp.common.events;

import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class ContactPhonePickerResultEvent {
    private final int resultCode;
    private final Intent intent;

    public ContactPhonePickerResultEvent(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.intent = intent;
    }

    /**
     * Returns null when the event was built with a null Intent, because the constructor accepts
     * one without checking.
     */
    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ContactPhonePickerResultEvent) {
                ContactPhonePickerResultEvent contactPhonePickerResultEvent = (ContactPhonePickerResultEvent) obj;
                // The events are equal only when both the result code and the Intent match, and
                // two null Intents count as equal.
                if (this.resultCode == contactPhonePickerResultEvent.resultCode && Intrinsics.areEqual(this.intent, contactPhonePickerResultEvent.intent)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, resultCode -1 with a null intent hashes to -31.
        int i = this.resultCode * 31;
        Intent intent = this.intent;
        return i + (intent != null ? intent.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ContactPhonePickerResultEvent(resultCode=" + this.resultCode + ", intent=" + this.intent + ")";
    }
}
