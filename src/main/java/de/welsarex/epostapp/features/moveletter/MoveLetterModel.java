/*
 * Immutable value carrying the goBack flag that MoveLetterLiveData posts, with value-based equals,
 * hashCode and toString.
 */
package de.welsarex.epostapp.features.moveletter;

public final class MoveLetterModel {
    private final boolean goBack;

    public MoveLetterModel(boolean goBack) {
        this.goBack = goBack;
    }

    public final boolean getGoBack() {
        return this.goBack;
    }

    @Override
    public String toString() {
        return "MoveLetterModel(goBack=" + this.goBack + ")";
    }

    @Override
    public int hashCode() {
        int goBack = this.goBack ? 1 : 0;
        // The hash is 1 when goBack is true and 0 otherwise, which matches equals, since equals
        // compares only the flag.
        return goBack != 0 ? 1 : goBack;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MoveLetterModel) {
            if (this.goBack == ((MoveLetterModel) obj).goBack) {
                return true;
            }
        }
        return false;
    }
}
