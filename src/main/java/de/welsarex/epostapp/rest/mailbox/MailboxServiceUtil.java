/*
 * Assigns the package-private apiClient field of a MailboxService from code outside the class.
 */
package de.welsarex.epostapp.rest.mailbox;

import de.welsarex.epostapp.api.ApiService;

public final class MailboxServiceUtil {

    public static void setApiClient(MailboxService mailboxService, ApiService apiClient) {
        mailboxService.apiClient = apiClient;
    }
}
