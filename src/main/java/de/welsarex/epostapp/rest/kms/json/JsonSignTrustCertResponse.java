package de.welsarex.epostapp.rest.kms.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import de.welsarex.epostapp.api.crypto.CertResult;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.io.IOException;

/**
 * The key server's trust certificate: the modulus and public exponent of its RSA key, from which
 * KeyCrypto.toPublicKey builds the key that wraps the transport key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonSignTrustCertResponse extends JsonResponse {

    @JsonProperty("modulus")
    private String modulus;

    @JsonProperty("publicExponent")
    private String publicExponent;

    public String getModulus() {
        return modulus;
    }

    public String getPublicExponent() {
        return publicExponent;
    }

    /**
     * Moves the Gson model to this Jackson type as JsonSignTrustPrivateKeyResponse.from does, by
     * writing it out with Gson and reading it back with Jackson.
     */
    public static JsonSignTrustCertResponse from(CertResult certResult) throws IOException {
        if (certResult == null) {
            return null;
        }
        return new ObjectMapper().readValue(new Gson().toJson(certResult), JsonSignTrustCertResponse.class);
    }
}
