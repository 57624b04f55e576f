/*
 * Implements the service interface and acts as token refresher by delegating each call to a
 * per-API wrapper created on first use over one shared ApiClients component. getComponent builds
 * that component on the first API call and at the same moment registers this instance as refresher
 * on the OkHttp client's authenticator, so the injected lazies must be set before any request.
 * Token calls save successful responses in the configured token store under the fixed packageName
 * key, which hasPermission reads and logout removes. refresh tries the refresh token first, then
 * falls back to a password login with the default scope.
 */
package de.welsarex.epostapp.api;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.auth.AccessToken;
import de.welsarex.epostapp.api.crypto.CertResult;
import de.welsarex.epostapp.api.crypto.EncryptedPayload;
import de.welsarex.epostapp.api.crypto.PrivateKeyResponse;
import de.welsarex.epostapp.api.document.DocumentInfo;
import de.welsarex.epostapp.api.document.FolderList;
import de.welsarex.epostapp.api.internal.ApiClients;
import de.welsarex.epostapp.api.internal.Environment;
import de.welsarex.epostapp.api.internal.RetrofitApiClients;
import de.welsarex.epostapp.api.internal.token.TokenApi;
import de.welsarex.epostapp.api.internal.token.TokenMapper;
import de.welsarex.epostapp.api.internal.token.TokenService;
import de.welsarex.epostapp.api.internal.service.MailboxApi;
import de.welsarex.epostapp.api.internal.service.MailboxClient;
import de.welsarex.epostapp.api.internal.keys.KeyApi;
import de.welsarex.epostapp.api.internal.keys.KeyService;
import de.welsarex.epostapp.api.internal.folders.FolderClient;
import de.welsarex.epostapp.api.internal.folders.FolderService;
import de.welsarex.epostapp.api.internal.dispatch.DispatchClient;
import de.welsarex.epostapp.api.internal.dispatch.DispatchService;
import de.welsarex.epostapp.api.internal.url.UrlApi;
import de.welsarex.epostapp.api.internal.url.UrlService;
import de.welsarex.epostapp.api.query.PriceFetcher;
import de.welsarex.epostapp.auth.CredentialsHolder;
import de.welsarex.epostapp.auth.TokenAuthenticator;
import de.welsarex.epostapp.auth.TokenInfo;
import de.welsarex.epostapp.auth.TokenRefresher;
import de.welsarex.epostapp.auth.TokenScope;
import de.welsarex.epostapp.auth.TokenStore;
import de.welsarex.epostapp.net.auth.BasicCredentials;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.immutables.value.Value;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Realization of the {@link ApiService} interface. Provides public, authenticated
 * access to several APIs of the service.
 */
public class ApiServiceImpl implements ApiService, TokenRefresher {

    /**
     * Package-private so ApiServiceInjector can assign it after construction. It stays null until
     * then, and both logout and getComponent dereference it.
     */
    dagger.Lazy<OkHttpClient> clientProvider;

    dagger.Lazy<Retrofit.Builder> retrofitBuilderProvider;

    /**
     * Built once from the configured client credentials and handed to TokenService for every token
     * request.
     */
    private final BasicCredentials retrofitClient;

    private ApiClients component;
    private final ApiSettings settings;
    private KeyService profileApi;
    private TokenService authApi;
    private FolderClient mailboxApi;
    private PriceFetcher statusApi;
    private de.welsarex.epostapp.api.mail.MailApi settingsApi;
    private UrlService fileApi;

    /**
     * Fixed key for save, load and remove on the token store, so all token operations share one
     * entry.
     */
    private final String packageName = "de.welsarex.epostapp";

    /**
     * Public constructor
     *
     * @param settings the API settings
     */
    public ApiServiceImpl(ApiSettings settings) {
        this.settings = settings;

        Credentials credentials = settings.getCredentials();
        // Throws NullPointerException when settings has no credentials, because getUser is called
        // on the result.
        retrofitClient = BasicCredentials.of(credentials.getUser(), credentials.getPassword(), credentials.getClientId());
    }

    @Override
    public ApiResponse<AccessToken> authenticate(String type, String userName, String password) throws IOException {
        Response<AccessToken> tokenResponse = getAuthApi().requestPasswordToken(userName, password, type);

        // Saves the token before wrapping and passes the requested type along to the mapper. A
        // failed response stores nothing.
        storeResponse(tokenResponse, type);
        return new ApiResponse<>(tokenResponse);
    }

    @Override
    public ApiResponse<AccessToken> authenticateWithToken(String tokenToSendForAuthentication) throws IOException {
        Response<AccessToken> tokenResponse = getAuthApi().refreshToken(tokenToSendForAuthentication);

        // Uses the same storage path as authenticate, but with a null type.
        handleResponse(tokenResponse);
        return new ApiResponse<>(tokenResponse);
    }

    @Override
    public TokenInfo refresh(TokenInfo tokenInfo) {
        try {
            // Example: an expired refresh token yields a non-2xx response, so the code logs in
            // again with the stored user name and password, and that login also saves the new
            // token. Returns null when both attempts fail or an IOException is raised.
            ApiResponse<AccessToken> response = authenticateWithToken(tokenInfo.getRefreshToken());

            if (response.isSuccessful()) return new TokenMapper().toDomain(response.body);

            response = authenticate(settings.getDefaultScope(), settings.getUserCredentialsStore().getCredentials().getName(),
                    settings.getUserCredentialsStore().getCredentials().getPassword());

            if (response.isSuccessful()) return new TokenMapper().toDomain(response.body);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public ApiResponse<String> logout(String tokenToLogout) throws IOException {
        // Cancels every queued and running call on the client's dispatcher first, then drops the
        // stored token before the network logout, so the local entry is gone even if that call
        // throws.
        clientProvider.get().dispatcher().cancelAll();
        clearTokenStore(tokenToLogout);

        Response<String> response = getAuthApi().logout(tokenToLogout);
        return new ApiResponse<>(response);
    }

    /**
     * Not part of ApiService. It returns the UrlService result as is, without wrapping.
     */
    public ApiResponse<String> fetchDocumentInfo(String url) throws IOException {
        ApiResponse<String> response = getFileApi().fetchUrl(url);
        return response;
    }

    @Override
    public ApiResponse<CertResult> fetchProfile() throws IOException {
        Response<CertResult> response = getProfileApi().fetchPublicCert();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<PrivateKeyResponse> createRequest(String encryptedKey, String publicKey, String pin) throws IOException {
        // The three strings go into the payload in the order key, publicKey, pin and are uploaded
        // through the profile API.
        EncryptedPayload payload = new EncryptedPayload(encryptedKey, publicKey, pin);
        Response<PrivateKeyResponse> response = getProfileApi().uploadEncryptedKey(payload);

        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<FolderList> fetchStatus() throws IOException {
        Response<FolderList> response = getMailboxApi().getFolders();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<CipherInfo> fetchCipherInfo(String folderId) throws IOException {
        Response<CipherInfo> response = getMailboxApi().getDownload(folderId);
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<DocumentInfo[]> fetchItems(String documentType) throws IOException {
        Response<DocumentInfo[]> response = getMailboxApi().getDocuments(documentType);
        return new ApiResponse<>(response);
    }

    @Override
    public PriceFetcher getStatusApi() {
        // Like the other getters below, the wrapper is created once and then reused. The first
        // call of any of them triggers getComponent.
        if (statusApi == null) {
            DispatchService service = getComponent().getSendApi();
            statusApi = new DispatchClient(service);
        }

        return statusApi;
    }

    /**
     * Returns false when no token is stored.
     */
    @Override
    public boolean hasPermission(TokenScope scope) {
        // Reads the entry saved by storeResponse under packageName.
        TokenInfo token = settings.getTokenStore().load(packageName);
        return token != null && token.hasScope(scope);
    }

    private KeyService getProfileApi() {
        if (profileApi == null) {
            KeyApi service = getComponent().getPortalApi();
            profileApi = new KeyService(service);
        }

        return profileApi;
    }

    private FolderClient getMailboxApi() {
        if (mailboxApi == null) {
            FolderService service = getComponent().getSafeApi();
            mailboxApi = new FolderClient(service);
        }

        return mailboxApi;
    }

    private UrlService getFileApi() {
        if (fileApi == null) {
            UrlApi service = getComponent().getWwwApi();
            fileApi = new UrlService(service);
        }

        return fileApi;
    }

    private TokenService getAuthApi() {
        if (authApi == null) {
            TokenApi service = getComponent().getLoginApi();
            authApi = new TokenService(service, retrofitClient);
        }

        return authApi;
    }

    @Override
    public de.welsarex.epostapp.api.mail.MailApi getSettingsApi() {
        if (settingsApi == null) {
            MailboxApi service = getComponent().getMailboxApi();
            settingsApi = new MailboxClient(service);
        }

        return settingsApi;
    }

    /**
     * On first call this registers the instance as refresher on the client's authenticator, so
     * both injected providers must be set before any API is used. The object returned by authenticator() must
     * be a TokenAuthenticator or the cast fails.
     */
    private ApiClients getComponent() {
        if (component == null) {
            TokenAuthenticator authenticator = (TokenAuthenticator) clientProvider.get().authenticator();
            authenticator.setRefresher(this);

            Environment environment = resolveEnvironment();
            Retrofit.Builder builder = retrofitBuilderProvider.get();

            component = new RetrofitApiClients(environment, builder);
        }

        return component;
    }

    private Environment resolveEnvironment() {
        String env = settings.getEnvironment();

        // Matches by prefix in this order and falls back to DEFAULT. For example, fast-eu gives
        // FAST, mock1 gives a localhost environment and prod gives DEFAULT. A null environment
        // throws NullPointerException at startsWith.
        Environment mappedEnvironment = Environment.DEFAULT;
        if (env.startsWith("itu")) mappedEnvironment = Environment.ITU;
        else if (env.startsWith("mock")) mappedEnvironment = Environment.forHost("localhost");
        else if (env.startsWith("fast")) mappedEnvironment = Environment.FAST;
        else if (env.startsWith("slow")) mappedEnvironment = Environment.SLOW;

        return mappedEnvironment;
    }

    private void handleResponse(Response<AccessToken> tokenResponse) {
        storeResponse(tokenResponse, null);
    }

    private void storeResponse(Response<AccessToken> tokenResponse, String type) {
        // Retrofit counts only 2xx as successful, so a 304 or an error response leaves the store
        // unchanged.
        if (!tokenResponse.isSuccessful()) return;

        TokenMapper mapper = new TokenMapper();
        // The type is passed to the mapper and is null when this is called from handleResponse.
        settings.getTokenStore().save(packageName, mapper.toDomain(tokenResponse.body(), type));
    }

    private void clearTokenStore(String token) {
        // Removes whatever entry is stored under packageName.
        settings.getTokenStore().remove(packageName);
    }

    /**
     * Read by the constructor for credentials, by refresh for the default scope and user
     * credentials, by the token helpers for the store, and by resolveEnvironment.
     */
    @Value.Immutable
    public interface ApiSettings {
        Credentials getCredentials();

        TokenStore<String> getTokenStore();

        String getEnvironment();

        CredentialsHolder getUserCredentialsStore();

        String getDefaultScope();
    }
}
