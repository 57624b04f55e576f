/*
 * Fetches one attachment of a letter into local storage and tracks its state in the attachment
 * table. If the row is neither loaded nor loading, loadAttachment marks it loading, resolves the
 * letter uid and downloads through mailboxService. It then saves the file through
 * attachmentStorage and marks the row loaded; any failure resets the load state. Rows already
 * loaded or loading are reported as stored, with no download. All four collaborators must be set
 * before use.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import java.io.File;
import java.io.IOException;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.database.cursor.AttachmentCursor;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.errors.CrashReporter;

public class AttachmentLoader {

	MailboxService mailboxService;

	AttachmentStorage attachmentStorage;

	LetterStore letterStore;
	
	CrashReporter crashReporter;

	public AttachmentLoadResult loadAttachment(long letterId, String attachmentUid) {
		AttachmentLoadResult result = new AttachmentLoadResult();

		
		AttachmentCursor attCursor = queryAttachment(letterId, attachmentUid);
		try {
			if (attCursor.moveToFirst()) {
				Boolean loaded = attCursor.isLoaded();
				Boolean loading = attCursor.isLoading();
				long attachmentId = attCursor.getRowId();
				String contentType = attCursor.getContentType();
				String filename = attCursor.getFilename();
				String fileUri = attCursor.getFileUri();
				
				// The cursor is closed once its values are read, so it is not held open during the
				// network request. The finally block closes it again on every path.
				CursorUtils.closeQuietly(attCursor);
				
				// Marking the row loading before the download lets a second call for the same row
				// take the else branch instead of starting another download.
				if (!loaded && !loading) {
					// Status auf 'laden' setzen, bevor das Attachment geholt wird
					attachmentStorage.markLoading(attachmentId);
	
					String letterUid = letterStore.getLetterUid(letterId);
					ServiceResult netResult = mailboxService.getAttachment(letterUid, attachmentUid);
	
					if (netResult.success) {
						// On success the payload is a CipherInfo carrying the downloaded file and
						// the IV it is encrypted with.
						CipherInfo info = (CipherInfo) netResult.data.extra;
						File out = info.getFile();
						
						try {
							result.fileUri = attachmentStorage.saveFile(attachmentId, out, fileUri, contentType, filename, filename, info.getIv());
							attachmentStorage.markLoaded(attachmentId);
	
							result.loaded = true;
							result.loading = false;
							result.enabled = true;
						} catch (IOException exp) {
							// A failed save resets the state so a later call can retry. error
							// keeps its default empty ResponseData on this path.
							attachmentStorage.resetLoadState(attachmentId);
							result.enabled = false;
							return result;
						}

					} else {
						// The network error is passed through so callers such as
						// FirstAvailableAttachmentLoader can report it.
						attachmentStorage.resetLoadState(attachmentId);
						result.enabled = false;
						result.loaded = false;
						result.loading = false;
						result.error = netResult.error;

						return result;
					}
					

				} else {
					// Das Attachment ist bereits Geladen bzw. wird bereits Geladen
					result.enabled = true;
					result.loaded = loaded;
					result.loading = loading;
					result.fileUri = fileUri;
				}
			} else {
				// When no row matches, the result is disabled and the case goes to the crash
				// reporter instead of being thrown.
				result.loaded = false;
				result.loading = false;
				result.enabled = false;
				
				crashReporter.handleError(new IllegalStateException("Attachment to load was not found in database. This should not happen!"));
			}
			return result;
		} finally {
			CursorUtils.closeQuietly(attCursor);
		}
	}

	private AttachmentCursor queryAttachment(long letterId, String attachmentUid) {
		String[] projection = { "_id", "content_type", "file_uri", "filename", "loaded", "loading" };

		AttachmentCursor attCursor = attachmentStorage.queryAttachment(projection, letterId, attachmentUid);
		return attCursor;
	}

	public static class AttachmentLoadResult extends BaseModel {

		public boolean loaded = false;
		public boolean loading = false;
		public String fileUri = null;
		/**
		 * The default is an empty ResponseData rather than null, so error is non-null on paths
		 * that never set it.
		 */
		public ResponseData error = new ResponseData(0, "", "", "");
		
		public AttachmentLoadResult() {

		}

	}
}
