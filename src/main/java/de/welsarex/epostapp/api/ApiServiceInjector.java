package de.welsarex.epostapp.api;

import okhttp3.x;

import retrofit2.l;

/**
 * Fills the package-private provider fields that the ApiServiceImpl constructor leaves unset.
 */
public final class ApiServiceInjector {
  public static void injectClientProvider(ApiServiceImpl instance, dagger.a_2<x> clientProvider) {  
    instance.clientProvider = clientProvider;
  }

  public static void injectRetrofitBuilderProvider(ApiServiceImpl instance, dagger.a_2<l.a_2> retrofitBuilderProvider) {  
    instance.retrofitBuilderProvider = retrofitBuilderProvider;
  }
}
