/*
 * Gson model of an encrypted blob: the algorithm name, the initialization vector and the cipher
 * text, serialized under the keys cipherAlgo, iv and cipher.
 */
package de.welsarex.epostapp.api.crypto;

import com.google.gson.annotations.SerializedName;

public class EncryptedPayload {

    @SerializedName("cipherAlgo")
    private final String cipherAlgorithm;

    @SerializedName("iv")
    private final String iv;

    @SerializedName("cipher")
    private final String cipher;

    public EncryptedPayload(String cipherAlgorithm, String iv, String cipher) {
        this.cipherAlgorithm = cipherAlgorithm;
        this.iv = iv;
        this.cipher = cipher;
    }

}
