package de.welsarex.epostapp.rest.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.rest.mailbox.json.JsonUserIdentity;
import de.welsarex.epostapp.rest.send.SendErrorClassifier;

import java.io.IOException;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServers;

/**
 * The mailbox jobs against the stand-in servers: each call finds its endpoint through the service
 * document, an expired session is renewed with the refresh token, and a refused send is classified.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxServiceTest {

    /**
     * Static so the tests can reach accounts and token expiry on the servers started once for the
     * class.
     */
    private static StandInServers servers;
    private MailboxService service;
    private AppPreferences preferences;

    @BeforeClass
    public static void startServers() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        service = new MailboxService();
        service.inject();
        preferences = SingletonAppPreferences.getInstance(context);
        // Without this, a session from an earlier test would make the no-session case pass or fail
        // by test order.
        preferences.accessToken.remove();
    }

    private void login(String user, String password) throws IOException {
        // The scope comes from RestClient.getAuthToken and is passed as the first argument of
        // authenticate.
        String scope = RestClient.create(RuntimeEnvironment.getApplication()).getAuthToken();
        assertTrue(service.apiClient.authenticate(scope, user, password).isSuccessful());
    }

    @Test
    public void calls_findTheirEndpointThroughTheServiceDocument() throws IOException {
        login("anna.berger@post.example", "anna-secret");

        ServiceResult letter = service.getLetter("anna-invoice");
        assertTrue(letter.success);
        assertEquals("Ihre Jahresabrechnung 2026", ((JsonLetter) letter.data.extra).getEnvelope().getSubject());

        ServiceResult identity = service.getUserIdentity();
        assertTrue(identity.success);
        assertEquals("Berger", ((JsonUserIdentity) identity.data.extra).getLastName());
    }

    @Test
    public void withoutASession_noServiceDocumentComes_andTheCallFails() {
        ServiceResult letter = service.getLetter("anna-invoice");
        assertFalse(letter.success);
        // setUp removed the token, so the service document request fails and the call reports this
        // message instead of reaching the letter endpoint.
        assertEquals("Could not request ServiceDocument!", letter.error.error);
    }

    @Test
    public void anExpiredToken_isRenewedWithTheRefreshTokenOfTheLastReply() throws IOException {
        login("anna.berger@post.example", "anna-secret");
        String before = (String) preferences.accessToken.get();
        // a password login can no longer help, so only the refresh grant can renew the session
        servers.account("anna.berger@post.example").password = "changed";
        // Every token on the server expires, so the next call is refused and has to be renewed.
        servers.expireTokens();
        try {
            ServiceResult identity = service.getUserIdentity();
            assertTrue(identity.success);
            assertNotEquals(before, preferences.accessToken.get());
        } finally {
            servers.account("anna.berger@post.example").password = "anna-secret";
        }
    }

    @Test
    public void aSendRefusedForPayment_isClassifiedNotBillable() throws IOException {
        login("ben.keller@post.example", "ben-secret");
        JsonLetter draft = (JsonLetter) service.getLetter("ben-draft").data.extra;

        // The send link comes from the draft's own links, with an empty map and null as the other
        // arguments.
        ServiceResult sent = service.sendLetter(draft.getLinks().getSend().getHref(), Collections.<String, String>emptyMap(), null);
        assertFalse(sent.success);
        ResponseData error = sent.error;
        // The body is parsed separately so both classifier checks get the same three inputs: code,
        // text and parsed error.
        String parsed = ResponseData.parseJsonResponse(null, error.body).getError();
        assertTrue(SendErrorClassifier.isNotBillable(error.code, error.text, parsed));
        // A refusal for payment must not also count as an invalid letter.
        assertFalse(SendErrorClassifier.isInvalidLetter(error.code, error.text, parsed));
    }
}
