/*
 * Request body that Gson serializes as an object with one encryptedTransportKey member holding the
 * given payload's algorithm, IV and cipher text.
 */
package de.welsarex.epostapp.api.crypto;

import com.google.gson.annotations.SerializedName;

/**
 * Request object with the encrypted transport key.
 */
public final class TransportKeyRequest {

    @SerializedName("encryptedTransportKey")
    private final EncryptedPayload encryptedTransportKey;

    public TransportKeyRequest(EncryptedPayload encryptedTransportKey) {
        this.encryptedTransportKey = encryptedTransportKey;
    }
}
