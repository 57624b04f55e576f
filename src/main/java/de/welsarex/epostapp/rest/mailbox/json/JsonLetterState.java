/*
 * Mailbox letter states with numeric values 0 to 2. fromValue maps a number back to a state and
 * returns null for any other number; from converts a LetterState through its code.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mail.model.LetterState;

@Deprecated
public enum JsonLetterState {

    sent(0), received(1), draft(2);

    public final int value;

    JsonLetterState(int value) {
        this.value = value;
    }

    public static JsonLetterState fromValue(int value) {
        switch (value) {
            case 0:
                return sent;
            case 1:
                return received;
            case 2:
                return draft;
            default:
                return null;
        }
    }

    /**
     * Null input gives null, and so does a code outside 0 to 2. For example, a code of 2 yields
     * draft and 5 yields null.
     */
    public static JsonLetterState from(LetterState mailboxFolder) {
        if (mailboxFolder == null) {
            return null;
        }
        return JsonLetterState.fromValue(mailboxFolder.getCode());
    }
}
