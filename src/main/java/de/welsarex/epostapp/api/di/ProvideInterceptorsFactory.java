/*
 * Supplies the set of OkHttp interceptors, built from the ApiSettings its provider returns.
 * NetworkModule.interceptors puts only the auth-header interceptor in that set and returns it
 * unmodifiable.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.api.ApiServiceImpl;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ProvideInterceptorsFactory implements Factory<Set<Interceptor>> {
  private final Provider<ApiServiceImpl.ApiSettings> apiSettingsProvider;

  public ProvideInterceptorsFactory(Provider<ApiServiceImpl.ApiSettings> apiSettingsProvider) {
    this.apiSettingsProvider = apiSettingsProvider;
  }

  @Override
  public Set<Interceptor> get() {
    // Each get() reads the settings again and builds a new interceptor on their token store, so
    // repeated calls do not share one interceptor.
    return provideInterceptors(apiSettingsProvider.get());
  }

  public static ProvideInterceptorsFactory create(Provider<ApiServiceImpl.ApiSettings> apiSettingsProvider) {
    return new ProvideInterceptorsFactory(apiSettingsProvider);
  }

  public static Set<Interceptor> provideInterceptors(ApiServiceImpl.ApiSettings apiSettings) {
    return Preconditions.checkNotNull(NetworkModule.interceptors(apiSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
