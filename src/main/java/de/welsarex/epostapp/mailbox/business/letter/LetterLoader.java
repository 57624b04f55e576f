/*
 * Downloads a letter's content from the mailbox service and wraps it in a LetterLoadResult.
 * loadLetter maps a stored letter id to its uid through letterStore, then follows the same path as
 * loadLetterByUid, which calls fetchLetter. enabled mirrors the download's success, and either
 * content or error is filled.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.LetterStore;

public class LetterLoader {

	/** Helper zum Ausführen des NetworkRequests. */
	protected MailboxService mailboxService;

	/** Zugriff auf die gespeicherten Briefe. */
	protected LetterStore letterStore;

	public LetterLoader() {

	}

	public LetterLoadResult loadLetter(long letterId) {

		String letterUid = letterStore.getLetterUid(letterId);
		// An id with no uid, or with an empty uid, is never sent to the service; a failed result
		// is built locally instead.
		if (letterUid != null && !letterUid.isEmpty()) {
			return loadLetterByUid(letterUid);
		} else {
			return failedResult();
		}
	}

	public LetterLoadResult loadLetterByUid(String letterUid) {
		
		return fetchLetter(letterUid);
	}
	
	private LetterLoadResult fetchLetter(String letterUid) {
		LetterLoadResult result = new LetterLoadResult();

		ServiceResult downloadResult = mailboxService.getLetter(letterUid);
		if (downloadResult.success) {

			// letter is null when the response has no payload. message is taken from the response
			// data.
			result.content = new LetterContent(extractLetter(downloadResult), downloadResult.data.message);
		} else {
			result.error = new LetterLoadError(downloadResult.error);
		}
		
		result.enabled = downloadResult.success;
			
		return result;
	}

	private JsonLetter extractLetter(ServiceResult downloadResult) {
		return (downloadResult.data.extra != null) ? (JsonLetter) downloadResult.data.extra : null;
	}

	private LetterLoadResult failedResult() {
		LetterLoadResult result = new LetterLoadResult();
		result.enabled = false;
		// A local failure uses code 0 and the message text failed, so callers get a non-null error
		// just as they do for a service failure.
		result.error = new LetterLoadError(new ResponseData(0, "failed", "", ""));
		return result;
	}

	public static class LetterLoadResult extends BaseModel {

		/**
		 * fetchLetter sets only one of content and error; the other stays null.
		 */
		public LetterContent content;
		
		public LetterLoadError error;
	}

	public static class LetterContent {

		public JsonLetter letter = null;
		public String message;

		public LetterContent(JsonLetter letter, String message) {
			this.letter = letter;
			this.message = message;
		}

	}
	
	public static class LetterLoadError {

		public ResponseData error;

		public LetterLoadError(ResponseData error) {
			this.error = error;
		}
	}

}
