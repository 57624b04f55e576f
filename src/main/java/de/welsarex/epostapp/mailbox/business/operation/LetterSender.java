/*
 * Sends a stored letter through the mailbox service. sendLetter loads the letter via letterLoader
 * and builds a request from its send link, using the href and the headers turned into a map. It
 * adds cover-letter options for fax letters, then calls the REST send. On success it deletes the
 * local letter and notifies list observers. All fields, including context and notifyUri, must be
 * set first, as ContextLetterSender does.
 */
package de.welsarex.epostapp.mailbox.business.operation;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.mailbox.business.letter.LetterLoader;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.json.JsonHeader;
import de.welsarex.epostapp.rest.common.json.JsonLink;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.rest.send.json.JsonSendOptions;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

import java.util.HashMap;
import java.util.Map;

public class LetterSender {

    protected LetterStore letterIdStore;

    protected MailboxService mailboxRestClient;

    protected LetterLoader letterLoader;

    Context context;

    Uri notifyUri;

    void initNotifyUri() {
        notifyUri = LetterCacheProvider.LIST_VIEW_URI;
    }

    /**
     * Returns enabled false without contacting the server when the letter cannot be loaded.
     * Otherwise enabled and response mirror the service result.
     */
    public LetterSendResult sendLetter(long letterId) {
        LetterSendResult result = new LetterSendResult();

        LetterSendRequest request = buildSendRequest(letterId);
        // A null request means the loader reported no letter for this id.
        if (request == null) {
            return markNotSent(result);
        }

        ServiceResult serviceResult = callRest(request);

        result.enabled = serviceResult.success;
        result.response = serviceResult;
        if (result.enabled) {
            // The local copy is deleted only after the server confirms. A failed send keeps it so
            // it can be retried.
            letterIdStore.delete(letterId);
            notifyChange2();
        }
        return result;
    }

    private LetterSendResult markNotSent(LetterSendResult result) {
        result.enabled = false;
        return result;
    }

    private LetterSendRequest buildSendRequest(long letterId) {
        JsonLetter letter = loadLetter(letterId);
        if (letter == null) {
            return null;
        }

        // The loaded letter must carry a send link, because both the target href and the request
        // headers come from it.
        JsonLink send = letter.getLinks().getSend();

        String href = send.getHref();

        JsonHeader[] headers = send.getHeaders();
        Map<String, String> postboxHeaders = new HashMap<>();
        // Headers with a repeated name collapse to the last value. For example, A=1 then A=2
        // leaves A=2.
        for (JsonHeader header : headers) {
            postboxHeaders.put(header.getName(), header.getValue());
        }

        // This is null for letters that are not faxes, and the REST call receives it as is.
        JsonSendOptions letterSendOption = buildSendOptions(letter);

        LetterSendRequest request = new LetterSendRequest(href,
                postboxHeaders, letterSendOption);

        return request;
    }

    /**
     * Only a letter with an envelope whose message type equals "FAX" gets options, with the cover
     * letter set to "included". A letter without an envelope, or of another message type, gets
     * null.
     */
    private JsonSendOptions buildSendOptions(JsonLetter letter) {
        JsonSendOptions letterSendOption = null;
        if (letter.getEnvelope() != null && letter.getEnvelope()
                .getLetterType().getMessageType().equals("FAX")) {

            letterSendOption = new JsonSendOptions();
            letterSendOption.setCoverLetter(
                    "included");
        }
        return letterSendOption;
    }

    /**
     * Returns null when the load result is not enabled. Otherwise it returns the letter held
     * inside the loaded content.
     */
    private JsonLetter loadLetter(long letterId) {
        LetterLoader.LetterLoadResult loadResult = letterLoader.loadLetter(letterId);
        boolean letterExists = loadResult.enabled;
        if (!letterExists) {
            return null;
        }

        JsonLetter letter = loadResult.content.letter;

        return letter;
    }

    /**
     * Protected, so a subclass can override the network step. Before returning, it guarantees the
     * service result carries a non-null success flag.
     */
    protected ServiceResult callRest(LetterSendRequest request) {

        String href = request.href;
        Map<String, String> headers = request.headers;
        JsonSendOptions letterSendOption = request.options;
        ServiceResult serviceResult = mailboxRestClient
                .sendLetter(href, headers, letterSendOption);

        Boolean success = serviceResult.success;
        // A null status means the outcome is unknown. Throwing stops sendLetter from counting it
        // as either sent or failed.
        if (success == null) {
            throw new IllegalStateException(
                    "unknown result status from rest call");
        }
        return serviceResult;
    }

    /**
     * Notifies observers of the list view URI, excluding none, so lists reload after a sent letter
     * leaves local storage.
     */
    private void notifyChange2() {

        context.getContentResolver().notifyChange(notifyUri,
                null);
    }

    /**
     * Immutable holder that carries the href, the header map and the optional send options from
     * buildSendRequest to callRest.
     */
    private static class LetterSendRequest {
        final String href;

        final Map<String, String> headers;

        final JsonSendOptions options;

        public LetterSendRequest(String href, Map<String, String> headers,
                                 JsonSendOptions options) {
            this.href = href;
            this.headers = headers;
            this.options = options;
        }

    }

    /**
     * response keeps the full ServiceResult for callers that need more than the flag. It stays
     * unset when the letter could not be loaded.
     */
    public static class LetterSendResult extends BaseModel {
        public ServiceResult response;
    }
}
