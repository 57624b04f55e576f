/*
 * Makes two requests through the injected ApiService and turns each outcome into a ServiceResult.
 * For a successful response, the body is cast and wrapped in a Json response type as the result
 * data. A non-successful response becomes an error carrying the server's status code. An
 * IOException becomes an error with code 0 and the exception message as detail. service stays null
 * until inject or KmsInjector.setService assigns it, so one of them must run before either
 * request.
 */
package de.welsarex.epostapp.rest.kms;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.ApiService;
import de.welsarex.epostapp.api.crypto.CertResult;
import de.welsarex.epostapp.api.crypto.PrivateKeyResponse;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.ServiceResultFactory;
import de.welsarex.epostapp.rest.kms.json.JsonSignTrustCertResponse;
import de.welsarex.epostapp.rest.kms.json.JsonSignTrustPrivateKeyResponse;

import java.io.IOException;

public class KmsClient {

    /**
     * Package-private, so KmsInjector in the same package can assign it directly.
     */
    ApiService service;

    void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    public ServiceResult signTrustCert() {
        try {
            ApiResponse response = service.fetchProfile();
            if (response.isSuccessful()) {
                return ServiceResultFactory.createWithData(null, JsonSignTrustCertResponse.from((CertResult) response.body), null, false);
            } else {
                return errorResult(response.getCode(), "Server responded with code: " + response.getCode(), "");
            }
        } catch (IOException ex) {
            // Code 0 marks a connection failure, as opposed to a status code sent by the server.
            return errorResult(0, "Failure during connection", ex.getMessage());
        }
    }

    public ServiceResult signTrustPrivateKey(String key) {
        try {
            // OID of rsaEncryption
            ApiResponse response = service.createRequest("1.2.840.113549.1.1.1", null, key);
            if (response.isSuccessful()) {
                return ServiceResultFactory.createWithData(null, JsonSignTrustPrivateKeyResponse.from((PrivateKeyResponse) response.body), null, false);
            } else {
                return errorResult(response.getCode(), "Server responded with code: " + response.getCode(), "");
            }
        } catch (IOException ex) {
            return errorResult(0, "Failure during connection", ex.getMessage());
        }
    }

    private ServiceResult errorResult(int code, String message, String detail) {
        return ServiceResultFactory.create(code, message, detail, "");
    }
}
