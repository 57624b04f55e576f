/*
 * Immutable value naming a moved letter by its ID alone, with equality and hashing based on that
 * ID.
 */
package de.welsarex.epostapp.common.events;

public final class LetterMovedEvent {
    private final long letterId;

    public LetterMovedEvent(long letterId) {
        this.letterId = letterId;
    }

    public final long getLetterId() {
        return this.letterId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LetterMovedEvent) {
                if (this.letterId == ((LetterMovedEvent) obj).letterId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long letterId = this.letterId;
        // Folds the long into an int by XOR-ing its halves. For example, letterId 4294967297 (2^32
        // + 1) becomes 2^32 after the XOR, and its low 32 bits are 0.
        return (int) (letterId ^ (letterId >>> 32));
    }

    @Override
    public String toString() {
        return "LetterMovedEvent(letterId=" + this.letterId + ")";
    }
}
