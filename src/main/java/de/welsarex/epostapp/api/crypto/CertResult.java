package de.welsarex.epostapp.api.crypto;

import com.google.gson.annotations.SerializedName;

/**
 * Public trust certificate of the key service: the RSA public key as modulus and exponent strings.
 */
public class CertResult {

    @SerializedName("modulus")
    private String modulus;

    @SerializedName("publicExponent")
    private String publicExponent;

    public String getModulus() {
        return modulus;
    }

    public String getPublicExponent() {
        return publicExponent;
    }
}
