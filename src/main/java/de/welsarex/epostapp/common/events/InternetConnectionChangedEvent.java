/*
 * Immutable value holding a single connectivity flag, which alone decides equality and hashing.
 */
package de.welsarex.epostapp.common.events;

public final class InternetConnectionChangedEvent {
    private final boolean state;

    public InternetConnectionChangedEvent(boolean state) {
        this.state = state;
    }

    public final boolean getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InternetConnectionChangedEvent) {
                // Any two events with the same flag are equal, whatever the instances are.
                if (this.state == ((InternetConnectionChangedEvent) obj).state) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        boolean state = this.state;
        if (state) {
            state = true;
        }
        // Yields 1 when the flag is true and 0 when it is false, so the type has only these two
        // hash values.
        return state ? 1 : 0;
    }

    @Override
    public String toString() {
        return "InternetConnectionChangedEvent(state=" + this.state + ")";
    }
}
