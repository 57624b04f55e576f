/*
 * Retrofit declarations for two key-management endpoints. Both ask for JSON and carry the
 * Authenticated marker, which is used for annotation-based converter choice. One fetches a public
 * certificate. The other posts a TransportKeyRequest body and reads back a PrivateKeyResponse.
 */
package de.welsarex.epostapp.api.internal.keys;

import de.welsarex.epostapp.api.crypto.CertResult;
import de.welsarex.epostapp.api.crypto.PrivateKeyResponse;
import de.welsarex.epostapp.api.crypto.TransportKeyRequest;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface KeyApi {

	@AnnotationConverterFactory.Authenticated
	@Headers(value = "Accept: application/json")
	@GET(value = "/kms/signtrust/publiccert")
	Call<CertResult> getPublicCert();

	/**
	 * Authenticated is a method annotation here, and AnnotationConverterFactory's request-body
	 * lookup reads only parameter annotations.
	 */
	@AnnotationConverterFactory.Authenticated
	@Headers(value = "Accept: application/json")
	@POST(value = "/kms/keys/encryptedPrivateKey")
	Call<PrivateKeyResponse> postEncryptedKey(@Body TransportKeyRequest request);
}
