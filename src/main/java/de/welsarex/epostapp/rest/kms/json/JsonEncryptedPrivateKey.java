package de.welsarex.epostapp.rest.kms.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An AES-CBC encrypted key as the key server sends it: algorithm name, IV and cipher text, the two
 * last ones Base64-encoded. The JSON names are those of api/crypto/EncryptedPayload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonEncryptedPrivateKey {

    @JsonProperty("cipherAlgo")
    private String cipherAlgo;

    @JsonProperty("iv")
    private String iv;

    @JsonProperty("cipher")
    private String cipher;

    public String getCipherAlgo() {
        return cipherAlgo;
    }

    public String getIv() {
        return iv;
    }

    public String getCipher() {
        return cipher;
    }
}
