/*
 * Loads the attachments of one stored letter and reports whether all of them loaded. loadInfo
 * looks up the letter through cursorMapper, hands its attachment uids to firstAvailableLoader and
 * copies the outcome's enabled flag. The error is copied only on failure.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.details.MailItem;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;

public class AttachmentInfoLoader {

	Context context;
	
	MailboxCursorMapper cursorMapper;
	
	FirstAvailableAttachmentLoader firstAvailableLoader;

	public AttachmentInfoLoader() {

	}

	public AttachmentInfoResult loadInfo(long letterId) {
		MailItem item = cursorMapper.loadLetterById(letterId);
		AttachmentInfoResult result = new AttachmentInfoResult();
		
		FirstAvailableAttachmentLoader.AttachmentLoadOutcome loaded = firstAvailableLoader.loadFirstAvailable(letterId, item.getAttachments());
		
		result.enabled = loaded.enabled;
		if (!result.enabled) {
			result.error = loaded.error;
		}
		
		return result;
	}

	/**
	 * This is a non-static inner class, so each result is tied to a loader instance. error stays
	 * null when loading succeeds.
	 */
	public class AttachmentInfoResult extends BaseModel {
		public ResponseData error;

		public AttachmentInfoResult() {

		}
		
	}
}
