package de.welsarex.epostapp.api.internal;

import de.welsarex.epostapp.api.internal.dispatch.DispatchService;
import de.welsarex.epostapp.api.internal.folders.FolderService;
import de.welsarex.epostapp.api.internal.token.TokenApi;
import de.welsarex.epostapp.api.internal.keys.KeyApi;
import de.welsarex.epostapp.api.internal.service.MailboxApi;
import de.welsarex.epostapp.api.internal.url.UrlApi;

/**
 * Provides access to the different APIs that need to be called.
 */
public interface ApiClients {


    /**
     * Implementation for the login API.
     *
     * @return The login API.
     */
    TokenApi getLoginApi();

    /**
     * Implementation for the epb portal api.
     *
     * @return The kms portal API.
     */
    KeyApi getPortalApi();

    /**
     * Implementation of the mailbox API.
     *
     * @return The mailbox API.
     */
    MailboxApi getMailboxApi();

    /**
     * Implementation for the safe api.
     *
     * @return The safe API.
     */
    FolderService getSafeApi();

    /**
     * Implementation for the www api.
     *
     * @return The WWW API.
     */
    UrlApi getWwwApi();

    /**
     * Implementation for send api.
     *
     * @return The api for sending letters.
     */
    DispatchService getSendApi();
}
