/*
 * Turns the URLs of an Environment into Retrofit service proxies, one getter per API. Every getter
 * routes through createService, which builds a fresh Retrofit instance from the shared builder
 * with that API's base URL, so each call returns a new proxy and nothing is cached.
 */
package de.welsarex.epostapp.api.internal;

import de.welsarex.epostapp.api.internal.dispatch.DispatchService;
import de.welsarex.epostapp.api.internal.folders.FolderService;
import de.welsarex.epostapp.api.internal.token.TokenApi;
import de.welsarex.epostapp.api.internal.keys.KeyApi;
import de.welsarex.epostapp.api.internal.service.MailboxApi;
import de.welsarex.epostapp.api.internal.url.UrlApi;

import retrofit2.Retrofit;

public class RetrofitApiClients implements ApiClients {

    private final Environment environment;
    private final Retrofit.Builder retrofitBuilder;

    public RetrofitApiClients(Environment environment, Retrofit.Builder retrofitBuilder) {
        this.environment = environment;
        this.retrofitBuilder = retrofitBuilder;
    }

    @Override
    public TokenApi getLoginApi() {
        return createService(environment.getLoginUrl(), TokenApi.class);
    }

    @Override
    public KeyApi getPortalApi() {
        // Throws with the Slow environment, whose portal URL getter raises a RuntimeException.
        return createService(environment.getPortalUrl(), KeyApi.class);
    }

    @Override
    public MailboxApi getMailboxApi() {
        return createService(environment.getMailboxUrl(), MailboxApi.class);
    }

    @Override
    public FolderService getSafeApi() {
        return createService(environment.getSafeUrl(), FolderService.class);
    }

    @Override
    public UrlApi getWwwApi() {
        return createService(environment.getWwwUrl(), UrlApi.class);
    }

    @Override
    public DispatchService getSendApi() {
        return createService(environment.getSendUrl(), DispatchService.class);
    }

    public <S> S createService(String baseUrl, Class<S> cls) {

        // baseUrl sets the URL on the shared builder just before build, so each Retrofit instance
        // carries the URL of its own call. The builder keeps the last URL set, and Retrofit throws
        // if the URL is malformed or its path lacks a trailing '/'.
        return retrofitBuilder.baseUrl(baseUrl).build().create(cls);
    }
}
