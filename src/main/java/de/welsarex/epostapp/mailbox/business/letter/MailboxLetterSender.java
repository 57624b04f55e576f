/*
 * Submits a JsonLetter through MailboxService.createLetter and returns a LetterSendResult. Its
 * enabled flag mirrors the reply's success, and its response holds the full ServiceResult.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;

public class MailboxLetterSender {
	de.welsarex.epostapp.rest.mailbox.MailboxService restClient;
	
	public LetterSendResult send(JsonLetter letter) {
		LetterSendResult result = new LetterSendResult();
		ServiceResult response = restClient.createLetter(letter);
		result.enabled = response.success;
		result.response = response;
		
		return result;
	}

	public static class LetterSendResult extends de.welsarex.epostapp.shared.model.ExtendedModel{
	}
}
