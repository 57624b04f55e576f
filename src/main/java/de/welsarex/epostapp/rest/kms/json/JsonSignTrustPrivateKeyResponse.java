/*
 * Extends the common error response with an encrypted private key read from JSON under
 * "encryptedPrivateKey". from serializes the API key object with Gson and reads that JSON back
 * with Jackson into JsonEncryptedPrivateKey. The two types are therefore matched only through
 * their JSON field names.
 */
package de.welsarex.epostapp.rest.kms.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import de.welsarex.epostapp.api.crypto.PrivateKeyResponse;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonSignTrustPrivateKeyResponse extends JsonResponse {

    @JsonProperty("encryptedPrivateKey")
    private JsonEncryptedPrivateKey encryptedPrivateKey;

    public JsonSignTrustPrivateKeyResponse() {
        super();
    }

    public JsonEncryptedPrivateKey getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

    public void setEncryptedPrivateKey(JsonEncryptedPrivateKey encryptedPrivateKey) {
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

    public static JsonSignTrustPrivateKeyResponse from(PrivateKeyResponse mSrcResponse) throws IOException {
        if (mSrcResponse == null) {
            // A null source gives null; otherwise the inherited error fields keep the empty
            // defaults set by the superclass constructor.
            return null;
        }

        JsonSignTrustPrivateKeyResponse info = new JsonSignTrustPrivateKeyResponse();

        String gsonJson = new Gson().toJson(mSrcResponse.getEncryptedPrivateKey());
        ObjectMapper mapper = new ObjectMapper();
        // readValue throws an IOException subtype when the Gson output cannot be mapped, and from
        // passes it on to its caller.
        JsonEncryptedPrivateKey pk = mapper.readValue(gsonJson, JsonEncryptedPrivateKey.class);
        info.setEncryptedPrivateKey(pk);

        return info;
    }
}
