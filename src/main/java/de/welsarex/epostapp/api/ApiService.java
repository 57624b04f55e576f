package de.welsarex.epostapp.api;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.auth.AccessToken;
import de.welsarex.epostapp.api.crypto.CertResult;
import de.welsarex.epostapp.api.crypto.PrivateKeyResponse;
import de.welsarex.epostapp.api.document.DocumentInfo;
import de.welsarex.epostapp.api.document.FolderList;
import de.welsarex.epostapp.api.mail.MailApi;
import de.welsarex.epostapp.api.query.PriceFetcher;
import de.welsarex.epostapp.auth.TokenScope;

import java.io.IOException;

/**
 * Interface to provide access to several APIs of the service.
 */
public interface ApiService {

    /**
     * Requests the public certificate from the profile API.
     *
     * @return the answer of the service
     */
    ApiResponse<CertResult> fetchProfile() throws IOException;

    /**
     * Request an access token via the refresh token string
     *
     * @param token the provided refresh token
     * @return the token provided by the service
     * @throws IOException thrown when the HTTP client encountered errors
     */
    ApiResponse<AccessToken> authenticateWithToken(String token) throws IOException;

    /**
     * Request an access token via the resource owner's user name and password.
     *
     * @param type     the user provided scope
     * @param userName the user's user name
     * @param password the user's password
     * @return the token provided by the service
     * @throws IOException thrown when the HTTP client encountered errors
     */
    ApiResponse<AccessToken> authenticate(String type, String userName, String password) throws IOException;

    /**
     * Check whether a given scope can be accessed with the acquired tokens
     *
     * @param token the scope to check
     * @return true if the stored token has the given scope
     */
    boolean hasPermission(TokenScope token);

    /**
     * Requests the folder list from the mailbox API.
     *
     * @return the provided data
     */
    ApiResponse<FolderList> fetchStatus() throws IOException;

    /**
     * Inform the mailbox service to logout the given user.
     *
     * @param refreshToken the refresh token to invalidate
     * @return the response of the service
     * @throws IOException if an HTTP error occurs
     */
    ApiResponse<String> logout(String refreshToken) throws IOException;

    /**
     * Sends the encrypted key to the service
     *
     * @param encryptedKey the encrypted private key
     * @param id           the key id
     * @param password     the password
     * @return the service response
     * @throws IOException if an HTTP error occurs
     */
    ApiResponse<PrivateKeyResponse> createRequest(String encryptedKey, String id, String password) throws IOException;

    /**
     * Returns the API to the send service.
     *
     * @return the send API
     */
    PriceFetcher getStatusApi();

    /**
     * Returns the object to access the mailbox API.
     *
     * @return the object to provide access
     */
    MailApi getSettingsApi();

    /**
     * Request meta data for the mail with the given ID.
     *
     * @param mailId the ID to fetch the meta data for
     * @return the service's response
     */
    ApiResponse<CipherInfo> fetchCipherInfo(String mailId) throws IOException;

    /**
     * Request the documents for the given ID.
     *
     * @param mailId the ID to fetch the documents for
     * @return the service's response
     */
    ApiResponse<DocumentInfo[]> fetchItems(String mailId) throws IOException;
}
