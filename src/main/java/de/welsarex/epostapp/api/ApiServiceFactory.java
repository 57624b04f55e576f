/*
 * Dagger-style factory that produces a new ApiServiceImpl on each get call. It builds the instance
 * from the settings provider, then injects the OkHttp client and Retrofit builder providers as
 * memoizing lazies, so neither is resolved until ApiServiceImpl first needs them.
 */
package de.welsarex.epostapp.api;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceFactory
    implements Factory<ApiServiceImpl> {
  private final Provider<ApiServiceImpl.ApiSettings> settingsProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public ApiServiceFactory(Provider<ApiServiceImpl.ApiSettings> settingsProvider,
      Provider<OkHttpClient> clientProvider, Provider<Retrofit.Builder> retrofitBuilderProvider) {  
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ApiServiceImpl get() {
    // Construction must come before injection: the constructor reads only settings, and the lazies
    // are set on the package-private fields afterwards.
    ApiServiceImpl instance = new ApiServiceImpl(settingsProvider.get());
    ApiServiceInjector.injectClientProvider(instance, DoubleCheck.lazy(clientProvider));
    ApiServiceInjector.injectRetrofitBuilderProvider(instance, DoubleCheck.lazy(retrofitBuilderProvider));
    return instance;
  }

  public static ApiServiceFactory newInstance(Provider<ApiServiceImpl.ApiSettings> settingsProvider, Provider<OkHttpClient> clientProvider, Provider<Retrofit.Builder> retrofitBuilderProvider) {  
    return new ApiServiceFactory(settingsProvider, clientProvider, retrofitBuilderProvider);
  }
}
