/*
 * Maps an HTTP status, together with an error code or reason, to a localized send-error message,
 * and logs each match to the crash reporter. Entries are checked in table order and the first
 * match wins. When nothing matches the result is an empty string, which callers treat as an
 * unknown error.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

public class SendErrorMapper {

	/**
	 * Each entry's arguments are status, log description, error code and message resource, in that
	 * order.
	 */
	private final SendErrorEntry[] entries = new SendErrorEntry[]{
			new SendErrorEntry(400, "Bad Request", "*", R.string.string_fragment_letter_edit_send_error_400),
			new SendErrorEntry(401, "Invalid Token", "*", R.string.string_fragment_letter_edit_send_error_401),
			new SendErrorEntry(403, "Insufficient Scope", "insufficient_scope",
					R.string.string_fragment_letter_edit_send_error_403_insufficient_scope),
			new SendErrorEntry(403, "Invalid Client IP", "invalid_client_ip",
					R.string.string_fragment_letter_edit_send_error_403_invalid_client_ip),
			new SendErrorEntry(404, "Resource Not Found", "*", R.string.string_fragment_letter_edit_send_error_404),
			new SendErrorEntry(405, "Http Method not supported", "*",
					R.string.string_fragment_letter_edit_send_error_405),
			new SendErrorEntry(406, "Accept Header not supported", "*", R.string.string_fragment_letter_edit_send_error_406),
			new SendErrorEntry(409, "Invalid Letter", "invalid_letter",
					R.string.string_fragment_letter_edit_send_error_409_invalid_letter),
			new SendErrorEntry(409, "Too Many Attachments", "too_many_attachments",
					R.string.string_fragment_letter_edit_send_error_409_too_many_attachments),
			new SendErrorEntry(409, "Invalid Media Types", "invalid_media_type",
					R.string.string_fragment_letter_edit_send_error_409_invalid_media_type),
			new SendErrorEntry(413, "Http Request or Letter to big", "*",
					R.string.string_fragment_letter_edit_send_error_413),
			new SendErrorEntry(500, "Internal Error", "*", R.string.string_fragment_letter_edit_send_error_500),};

	CrashReporter crashReporter;

	Context context;

	public String findEntryMessage(int status, String code, String reason) {
		for (SendErrorEntry entry : entries) {
			// For example, status 403 with reason "invalid_client_ip" skips the insufficient_scope
			// entry and matches the next one; status 409 with an unlisted reason matches nothing.
			if (entry.matches(status, code, reason)) {
				// Only matches are logged, each with the status and the entry's description.
				crashReporter.trackEvent(new LogMessage().append(" - " + status + " - " + entry.description));
				return context.getString(entry.messageResId);
			}
		}
		return "";
	}

	private static class SendErrorEntry {
		final int status;
		final String errorCode;
		final int messageResId;
		final String description;

		SendErrorEntry(int status, String description, String errorCode, int messageResId) {
			this.status = status;
			this.errorCode = errorCode;
			this.messageResId = messageResId;
			this.description = description;
		}

		/**
		 * The status must be equal before the code is checked, so a "*" entry never matches a
		 * different status.
		 */
		public boolean matches(int status, String error, String reason) {
			if (this.status != status) {
				return false;
			}
			return matchesCode(error, reason);
		}

		// "*" matches any error code
		private boolean matchesCode(String error, String reason) {
			if (errorCode.equals("*")) {
				return true;
			}
			// The entry's code may equal either the passed error code or the reason. If the error
			// code fits one entry and the reason fits another with the same status, the earlier
			// entry wins.
			if (errorCode.equals(error)) {
				return true;
			}
			if (errorCode.equals(reason)) {
				return true;
			}
			return false;
		}
	}
}
