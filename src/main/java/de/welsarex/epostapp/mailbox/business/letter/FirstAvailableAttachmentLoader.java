/*
 * Loads a letter's attachments one after another through attachmentLoader and stops at the first
 * one that fails. loadFirstAvailable starts at index 0, and loadFromIndex recurses to the next
 * index after each success.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.shared.model.BaseModel;

public class FirstAvailableAttachmentLoader {

	AttachmentLoader attachmentLoader;

	public FirstAvailableAttachmentLoader() {

	}

	public AttachmentLoadOutcome loadFirstAvailable(long letterId, String[] attachmentUids) {

		return loadFromIndex(letterId, attachmentUids, 0);

	}

	private AttachmentLoadOutcome loadFromIndex(long letterId, String[] attachmentUids, int index) {
		AttachmentLoadOutcome outcome = new AttachmentLoadOutcome();

		// Past the end of the array, including an empty array, the outcome is enabled. With uids
		// a, b and c where b fails, a loads, b's error is returned and c is never tried.
		if (index >= 0 && index < attachmentUids.length) {
			String attachmentUid = attachmentUids[index];

			AttachmentLoader.AttachmentLoadResult result = attachmentLoader.loadAttachment(letterId, attachmentUid);
			if (result.enabled) {
				return loadFromIndex(letterId, attachmentUids, index + 1);
			} else {
				outcome.enabled = false;
				outcome.error = result.error;
				return outcome;
			}
		} else {
			outcome.enabled = true;
			return outcome;
		}
	}

	public static class AttachmentLoadOutcome extends BaseModel {
		public ResponseData error;

		public AttachmentLoadOutcome() {

		}
	}

}
