/*
 * Token types with their header labels. fromString maps every non-null input to BEARER, and
 * toString yields the first word of the authorization header.
 */
package de.welsarex.epostapp.auth;

public enum TokenType {
    BEARER("Bearer"),
    ;

    private final String label;

    TokenType(final String label) {
        this.label = label;
    }

    public static TokenType fromString(final String tokenTypeLabel) {
        // There is only one type at the moment.
        switch (tokenTypeLabel) {
            default: return BEARER;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
