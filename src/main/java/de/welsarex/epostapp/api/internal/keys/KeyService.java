/*
 * Thin synchronous wrapper over KeyApi. Each method builds a call and runs execute on the calling
 * thread, then returns the raw Retrofit Response, so callers check the status and body. Transport
 * failures come out as IOException.
 */
package de.welsarex.epostapp.api.internal.keys;

import de.welsarex.epostapp.api.crypto.CertResult;
import de.welsarex.epostapp.api.crypto.EncryptedPayload;
import de.welsarex.epostapp.api.crypto.PrivateKeyResponse;
import de.welsarex.epostapp.api.crypto.TransportKeyRequest;

import java.io.IOException;

import retrofit2.Response;

public class KeyService {

	private final KeyApi api;

	public KeyService(KeyApi api) {
		this.api = api;
	}

	public Response<CertResult> fetchPublicCert() throws IOException {
		return api.getPublicCert().execute();
	}

	public Response<PrivateKeyResponse> uploadEncryptedKey(EncryptedPayload transportKey) throws IOException {
		// The payload is wrapped in a TransportKeyRequest before it is serialized as the body.
		return api.postEncryptedKey(new TransportKeyRequest(transportKey)).execute();
	}
}
