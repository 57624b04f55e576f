/*
 * Response wrapper for the encrypted private key; getEncryptedPrivateKey returns null if the JSON
 * lacked it.
 */
package de.welsarex.epostapp.api.crypto;

import com.google.gson.annotations.SerializedName;

public class PrivateKeyResponse {

    @SerializedName("encryptedPrivateKey")
    private EncryptedPayload encryptedPrivateKey;

    public EncryptedPayload getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

}
