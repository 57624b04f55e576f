/*
 * Enum with one constant that builds string keys by appending an id to the constant's name, so
 * Letter.toKey(42) gives "Letter42".
 */
package de.welsarex.epostapp.shared.business.letter;

public enum LetterKind {
    Letter;

    public String toKey(long letterId) {
        return this.name() + letterId;
    }
}
