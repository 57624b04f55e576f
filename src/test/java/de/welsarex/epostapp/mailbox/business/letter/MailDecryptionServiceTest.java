/*
 * Checks the order of steps in MailDecryptionService.decryptMail, using overrides of attachment
 * storage, key retriever and decryptor that record into one list. The attachment id is always 7.
 * The list therefore shows when the attachment is marked running, done or reset, and whether the
 * decryptor was reached. Each test chooses a key (or null) and whether the decryptor throws. A
 * success is expected to end in "done 7", and each failure in "reset 7" with its own error text.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.welsarex.epostapp.mailbox.business.crypto.PrivateKeyRetriever;
import de.welsarex.epostapp.storage.data.AttachmentStorage;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The decryption steps: key retrieval, then the decryptor, with the attachment's state kept in step. */
public class MailDecryptionServiceTest {
    /**
     * JUnit 4 makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> states = new ArrayList<>();

    /**
     * The key is handed back unchanged by the retriever; decryptorFails makes decryptAndStore
     * throw an IOException to reach the failure path.
     */
    private MailDecryptionService service(PrivateKey key, boolean decryptorFails) {
        MailDecryptionService service = new MailDecryptionService();
        service.mailStorage = new AttachmentStorage() {
            @Override public long getAttachmentId(String uid, long letterId) { return 7; }
            @Override public void markDecryptionRunning(long id) { states.add("running " + id); }
            @Override public void markDecryptionDone(long id) { states.add("done " + id); }
            @Override public void resetDecryption(long id) { states.add("reset " + id); }
        };
        service.keyService = new PrivateKeyRetriever() {
            @Override public PrivateKey retrievePrivateKey() { return key; }
        };
        service.decryptor = new MailDecryptor() {
            @Override public void decryptAndStore(long letterId, String uid, PrivateKey privateKey) throws IOException {
                if (decryptorFails) throw new IOException("no CMS envelope");
                // Recording the uid shows that the decryptor received the uid given to
                // decryptMail.
                states.add("decrypted " + uid);
            }
        };
        return service;
    }

    @Test
    public void aRetrievedKeyDecryptsAndMarksTheAttachmentDone() throws Exception {
        // A freshly generated RSA key, so the retriever returns a non-null PrivateKey.
        PrivateKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        assertTrue(service(key, false).decryptMail(3, "att").enabled);
        // Running is marked before the decryptor runs and done only after it returns.
        assertEquals(List.of("running 7", "decrypted att", "done 7"), states);
    }

    @Test
    public void noKeyFromTheKeyServerFailsWithoutDecrypting() {
        MailDecryptionService.DecryptionResult result = service(null, false).decryptMail(3, "att");
        assertFalse(result.enabled);
        assertEquals("Private key retrieval failed.", result.error.text);
        // No "decrypted" entry appears, so a null key stops before the decryptor, and the running
        // mark is undone.
        assertEquals(List.of("running 7", "reset 7"), states);
    }

    @Test
    public void aFailingDecryptionResetsTheAttachment() throws Exception {
        PrivateKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        MailDecryptionService.DecryptionResult result = service(key, true).decryptMail(3, "att");
        assertFalse(result.enabled);
        assertEquals("Decryption failed.", result.error.text);
        // An IOException from the decryptor leaves the same two states as a missing key, but with
        // a different error text.
        assertEquals(List.of("running 7", "reset 7"), states);
    }
}
