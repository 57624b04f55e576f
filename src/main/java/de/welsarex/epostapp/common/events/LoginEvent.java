/*
 * Immutable value reporting whether a login succeeded, with equality and hashing decided by that
 * one flag.
 */
package de.welsarex.epostapp.common.events;

public final class LoginEvent {
    private final boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LoginEvent) {
                // Two events compare equal whenever their success flags match.
                if (this.success == ((LoginEvent) obj).success) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        boolean success = this.success;
        if (success) {
            success = true;
        }
        // Hashes to 1 for success and 0 for failure.
        return success ? 1 : 0;
    }

    @Override
    public String toString() {
        return "LoginEvent(success=" + this.success + ")";
    }
}
