/*
 * Assigns the two lazy providers to ApiServiceImpl's package-private fields, and ApiServiceFactory
 * calls both right after construction.
 */
package de.welsarex.epostapp.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceInjector {
  public static void injectClientProvider(ApiServiceImpl instance, dagger.Lazy<OkHttpClient> clientProvider) {  
    instance.clientProvider = clientProvider;
  }

  public static void injectRetrofitBuilderProvider(ApiServiceImpl instance, dagger.Lazy<Retrofit.Builder> retrofitBuilderProvider) {  
    instance.retrofitBuilderProvider = retrofitBuilderProvider;
  }
}
