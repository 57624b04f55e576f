package de.welsarex.epostapp.api;

import dagger.a.b;
import dagger.a.c;

import okhttp3.x;

import retrofit2.l;

/**
 * Builds ApiServiceImpl in two steps: the constructor, then field injection of both providers. Any
 * API call made between those steps would fail on the null providers.
 */
public final class ApiServiceFactory
    implements c<ApiServiceImpl> {
  private final javax.a.a_2<ApiServiceImpl.ApiSettings> settingsProvider;

  private final javax.a.a_2<x> clientProvider;

  private final javax.a.a_2<l.a_2> retrofitBuilderProvider;

  public ApiServiceFactory(javax.a.a_2<ApiServiceImpl.ApiSettings> settingsProvider,
      javax.a.a_2<x> clientProvider, javax.a.a_2<l.a_2> retrofitBuilderProvider) {  
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ApiServiceImpl get() {
    // Settings are fetched on every call, so each get() returns a new instance with its own cached
    // API wrappers.
    ApiServiceImpl instance = new ApiServiceImpl(settingsProvider.get());
    ApiServiceInjector.injectClientProvider(instance, b.b(clientProvider));
    ApiServiceInjector.injectRetrofitBuilderProvider(instance, b.b(retrofitBuilderProvider));
    return instance;
  }

  public static ApiServiceFactory newInstance(javax.a.a_2<ApiServiceImpl.ApiSettings> settingsProvider, javax.a.a_2<x> clientProvider, javax.a.a_2<l.a_2> retrofitBuilderProvider) {  
    return new ApiServiceFactory(settingsProvider, clientProvider, retrofitBuilderProvider);
  }
}
