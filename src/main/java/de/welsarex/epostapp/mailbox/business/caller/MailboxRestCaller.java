/*
 * Calls the mailbox service's postage-info endpoint for a given link and wraps the outcome.
 * sendWithHeaders turns the header array into a map and passes it with the href. It then copies
 * the success flag and the full service result into a MailboxRestCallerResult. The client field
 * has to be filled before use, as ContextMailboxRestCaller does.
 */
package de.welsarex.epostapp.mailbox.business.caller;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.json.JsonHeader;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.shared.model.ExtendedModel;

import java.util.HashMap;
import java.util.Map;

public class MailboxRestCaller {

    MailboxService mailboxRestClient;

    public MailboxRestCallerResult sendWithHeaders(String href, JsonHeader[] headers) {
        MailboxRestCallerResult mailboxRestCallerResult = new MailboxRestCallerResult();

        // If two headers share a name, the later one overwrites the earlier in the map. For
        // example, X=a followed by X=b sends only X=b.
        Map<String, String> postboxHeaders = new HashMap<>();
        for(JsonHeader header: headers){
            postboxHeaders.put(header.getName(), header.getValue());
        }

        ServiceResult serviceResult = mailboxRestClient.getPostageInfo(href, postboxHeaders);
        mailboxRestCallerResult.enabled = serviceResult.success;
        mailboxRestCallerResult.response = serviceResult;
        return mailboxRestCallerResult;
    }

    public static class MailboxRestCallerResult extends ExtendedModel {

    }
}
