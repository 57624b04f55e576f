/*
 * Fetches a letter's status from the mailbox service and stores the returned string as the
 * letter's content, unless canSend rules the call out.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

public class SendLetterAction {

	MailboxService mailboxService;
	
	LetterStore letterStore;

	public SendLetterAction() {

	}

	public SendLetterResult send(long letterId, Boolean force) {
		// When canSend is false, the call does nothing and still reports enabled with no error.
		if (!canSend(letterId, force)) {
			SendLetterResult result = new SendLetterResult();
			result.enabled = true;
			return result;
		}

		SendLetterResult result = new SendLetterResult();

		// Load the letter status
		String letterUid = letterStore.getLetterUid(letterId);
		ServiceResult status = mailboxService.getLetterStatus(letterUid);

		if (status.success) {
			String content = (String) status.data.extra;
			letterStore.setContent(content, letterId);
			result.enabled = true;
		} else {
			result.enabled = false;
			result.error = status.error;
		}

		return result;
	}

	private boolean canSend(long letterId, Boolean force) {
		LetterCacheProvider.LetterState letterState = letterStore.getLetterState(letterId);
		// && binds tighter than ||, so this is true when force is set, when the stored state is a
		// draft, or when no content is loaded yet.
		return force || (letterState != null && letterState.isDraft() || !letterStore.isContentLoaded(letterId));
	}

	public static class SendLetterResult extends BaseModel {

		public ResponseData error;

		public SendLetterResult() {

		}
	}
}
