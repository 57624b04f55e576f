/*
 * Maps an HTTP status, plus an error name or description, to a localized send error message.
 * getErrorMessage scans a fixed table in order and returns the string for the first entry whose
 * status matches and whose scope is "*" or equals the name or description. A match is also logged
 * to the crash reporter. When nothing matches it returns an empty string, which
 * LetterSendPresenter replaces with a generic text. errorLogger and context must be set first, as
 * ContextSendErrorMapper2 does.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

public class SendErrorMapper2 {
    CrashReporter errorLogger;
    Context context;

    /**
     * Order matters because the first matching entry wins. Specific scopes appear only for 403 and
     * 409, and the titles are used only in the log line, never for matching.
     */
    private final SendErrorEntry[] errors = new SendErrorEntry[] {
            new SendErrorEntry(400, "Bad Request", "*", R.string.string_fragment_letter_edit_send_error_400),
            new SendErrorEntry(401, "Invalid Token", "*", R.string.string_fragment_letter_edit_send_error_401),
            new SendErrorEntry(403, "Not Billable", "not_billable", R.string.string_fragment_letter_edit_send_error_403_not_billable),
            new SendErrorEntry(403, "Malware Detected", "malware_detected", R.string.string_fragment_letter_edit_send_error_403_malware_detected),
            new SendErrorEntry(403, "Insufficient Scope", "insufficient_scope", R.string.string_fragment_letter_edit_send_error_403_insufficient_scope),
            new SendErrorEntry(403, "Invalid Client IP", "invalid_client_ip", R.string.string_fragment_letter_edit_send_error_403_invalid_client_ip),
            new SendErrorEntry(404, "Resource Not Found", "*", R.string.string_fragment_letter_edit_send_error_404),
            new SendErrorEntry(405, "Http Method not supported", "*", R.string.string_fragment_letter_edit_send_error_405),
            new SendErrorEntry(406, "Accept Header not supported", "*", R.string.string_fragment_letter_edit_send_error_406),
            new SendErrorEntry(409, "Invalid Recipient", "invalid_recipient", R.string.string_fragment_letter_edit_send_error_409_invalid_recipient),
            new SendErrorEntry(409, "Invalid Meta Data", "invalid_letter", R.string.string_fragment_letter_edit_send_error_409_invalid_letter),
            new SendErrorEntry(409, "Not Draft", "not_draft", R.string.string_fragment_letter_edit_send_error_409_not_draft),
            new SendErrorEntry(409, "Letter Size Limit Exceeded", "letter_size_limit_exceeded", R.string.string_fragment_letter_edit_send_error_409_letter_size_limit_exceeded),
            new SendErrorEntry(409, "Invalid Letter", "invalid_letter", R.string.string_fragment_letter_edit_send_error_409_invalid_letter),
            new SendErrorEntry(409, "Too Many Attachments", "too_many_attachments", R.string.string_fragment_letter_edit_send_error_409_too_many_attachments),
            new SendErrorEntry(409, "Invalid Media Types", "invalid_media_type", R.string.string_fragment_letter_edit_send_error_409_invalid_media_type),
            new SendErrorEntry(413, "Http Request or Letter to big", "*", R.string.string_fragment_letter_edit_send_error_413),
            new SendErrorEntry(500, "Internal Error", "*", R.string.string_fragment_letter_edit_send_error_500),
    };

    public String getErrorMessage(int statusCode, String errorName) {
        // The description passed here matches no scope in the table, so for 403 and 409 only the
        // error name can select a specific entry.
        return getErrorMessage(statusCode, errorName, "");
    }

    public String getErrorMessage(int statusCode, String errorName, String description) {
        // For example, with (403, "Forbidden", "malware_detected"), the 400 and 401 entries fail
        // on status and not_billable fails on scope. The malware_detected entry then matches and
        // its message is returned.
        for(SendErrorEntry entry: errors) {
            if(entry.matches(statusCode, errorName, description)) {
                errorLogger.trackEvent(new LogMessage().append(" - " + statusCode + " - " + entry.title));
                return context.getString(entry.messageResId);
            }
        }
        return "";
    }

    /**
     * One table row: scope is the key compared with the name or description, title is the label
     * written to the log, and messageResId selects the returned string.
     */
    private static class SendErrorEntry {
        final int statusCode;
        final String scope;
        final int messageResId;
        final String title;

        SendErrorEntry(int statusCode, String title, String scope, int messageResId) {
            this.statusCode = statusCode;
            this.scope = scope;
            this.messageResId = messageResId;
            this.title = title;
        }

        public boolean matches(int statusCode, String errorName, String description) {
            if(this.statusCode != statusCode) return false;

            return matchesScope(errorName, description);
        }

        private boolean matchesScope(String errorName, String description) {
            // The wildcard accepts anything. Otherwise the scope must equal the name or the
            // description exactly and case-sensitively, and a null argument simply fails equals.
            if(scope.equals("*")) return true;

            if(scope.equals(errorName)) return true;

            if(scope.equals(description)) return true;

            return false;
        }
    }
}
