/*
 * Sends an action for one letter uid through MailboxService.putLetter and wraps the reply in an
 * ActionResult whose enabled flag copies the service's success flag; restClient must be assigned
 * beforehand.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.rest.common.ServiceResult;

public class MailboxActionSender {
	public de.welsarex.epostapp.rest.mailbox.MailboxService restClient;
	
	public ActionResult requestAction(String uid, String action) {
		ActionResult result = new ActionResult();
		ServiceResult response = restClient.putLetter(uid, action);
		result.enabled = response.success;
		result.response = response;
		
		return result;
	}

	public static class ActionResult extends de.welsarex.epostapp.shared.model.ExtendedModel{
	}
	
}
