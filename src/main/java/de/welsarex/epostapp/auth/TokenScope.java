/*
 * Token scopes, each tied to its wire value. fromValue returns the scope whose value equals the
 * given string. Null or unmatched input gives UNKNOWN, whose null value never matches and whose
 * toString is empty.
 */
package de.welsarex.epostapp.auth;

public enum TokenScope {
    UNKNOWN(null),
    READLETTER("read_letter"),
    DELETELETTER("delete_letter"),
    SENDFAX("send_fax"),
    CHANGEACCOUNTSETTINGS("change_account_settings"),
    SAFE("safe"),
    SENDHYBRID("send_hybrid")
    ;

    public static TokenScope fromValue(String value) {
        if (value == null) return TokenScope.UNKNOWN;

        for (TokenScope scope: TokenScope.values()) {
            if (value.equals(scope.value)) {
                return scope;
            }
        }

        return TokenScope.UNKNOWN;
    }

    private final String value;

    private TokenScope(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value == null ? "" : this.value;
    }
}
