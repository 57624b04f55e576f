/*
 * Immutable value carrying the result code and optional Intent delivered by the contact picker,
 * compared field by field. Callers can read the Intent but not the result code.
 */
package de.welsarex.epostapp.common.events;

import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class ContactPickerResultEvent {
    private final int resultCode;
    private final Intent intent;

    public ContactPickerResultEvent(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.intent = intent;
    }

    /**
     * Returns null when the event was built without an Intent, since no null check guards the
     * constructor.
     */
    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ContactPickerResultEvent) {
                ContactPickerResultEvent contactPickerResultEvent = (ContactPickerResultEvent) obj;
                // Intrinsics.areEqual makes two null Intents compare equal.
                if (this.resultCode == contactPickerResultEvent.resultCode && Intrinsics.areEqual(this.intent, contactPickerResultEvent.intent)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is resultCode * 31 plus the Intent's hash, or plus 0 when there is no Intent;
        // for example, resultCode 2 with no Intent gives 62.
        int i = this.resultCode * 31;
        Intent intent = this.intent;
        return i + (intent != null ? intent.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ContactPickerResultEvent(resultCode=" + this.resultCode + ", intent=" + this.intent + ")";
    }
}
