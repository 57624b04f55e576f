/*
 * Request body that carries one encrypted transport key as JSON under "encryptedTransportKey" and
 * ignores unknown keys on reading. The field has no default and starts as null.
 */
package de.welsarex.epostapp.rest.kms.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonSignTrustPrivateKeyRequest {

    @JsonProperty("encryptedTransportKey")
    private JsonEncryptedPrivateKey encryptedTransportKey;

    public JsonEncryptedPrivateKey getEncryptedTransportKey() {
        return encryptedTransportKey;
    }

    public void setEncryptedTransportKey(JsonEncryptedPrivateKey encryptedTransportKey) {
        this.encryptedTransportKey = encryptedTransportKey;
    }
}
