/*
 * Decrypts one attachment of a letter and keeps its status in attachment storage. The attachment
 * is marked as running, the private key is fetched, MailDecryptor does the work, and the status is
 * then marked done or reset. Failures are reported in the returned DecryptionResult, not thrown.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import java.security.PrivateKey;

public class MailDecryptionService {
    de.welsarex.epostapp.storage.data.AttachmentStorage mailStorage;
    MailDecryptor decryptor;
    de.welsarex.epostapp.mailbox.business.crypto.PrivateKeyRetriever keyService;

    public DecryptionResult decryptMail(long letterId, String mailId) {
        DecryptionResult result = new DecryptionResult();
        result.mailId = mailId;
        long attachmentId = mailStorage.getAttachmentId(mailId, letterId);
        // Marked before anything can fail, so each path below ends in either markDecryptionDone or
        // resetDecryption.
        mailStorage.markDecryptionRunning(attachmentId);

        PrivateKey privateKey = keyService.retrievePrivateKey();
        if (privateKey == null) {
            mailStorage.resetDecryption(attachmentId);
            result.enabled = false;
            // Code 0 with a fixed message; no exception detail exists on this path.
            result.error = new de.welsarex.epostapp.rest.common.ResponseData(0, "Private key retrieval failed.", "", "");

        } else {
            try {
                decryptor.decryptAndStore(letterId, mailId, privateKey);
                mailStorage.markDecryptionDone(attachmentId);
                result.enabled = true;
            } catch (Exception e) {
                mailStorage.resetDecryption(attachmentId);
                result.enabled = false;
                result.error = new de.welsarex.epostapp.rest.common.ResponseData(0, "Decryption failed.", e.getMessage(), e.getLocalizedMessage());
            }
        }
        return result;
    }

    /**
     * enabled tells whether it succeeded, error is set only on failure, and mailId echoes the
     * input so callers can match results.
     */
    public static class DecryptionResult extends de.welsarex.epostapp.shared.model.BaseModel {
        public de.welsarex.epostapp.rest.common.ResponseData error;
        public String mailId;
    }
}
