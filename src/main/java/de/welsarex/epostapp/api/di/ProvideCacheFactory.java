/*
 * Supplies the OkHttp Authenticator by reading ApiSettings from its provider and passing them to
 * NetworkModule.cache. That method builds a TokenAuthenticator on the settings' token store. A
 * null result is rejected by the precondition check.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.api.ApiServiceImpl;

import javax.inject.Provider;

public final class ProvideCacheFactory implements Factory<okhttp3.Authenticator> {
  private final Provider<ApiServiceImpl.ApiSettings> apiSettingsProvider;

  public ProvideCacheFactory(Provider<ApiServiceImpl.ApiSettings> apiSettingsProvider) {
    this.apiSettingsProvider = apiSettingsProvider;
  }

  @Override
  public okhttp3.Authenticator get() {
    // A new authenticator is created on every get(), reading the settings again each time.
    return provideCache(apiSettingsProvider.get());
  }

  public static ProvideCacheFactory create(Provider<ApiServiceImpl.ApiSettings> apiSettingsProvider) {
    return new ProvideCacheFactory(apiSettingsProvider);
  }

  public static okhttp3.Authenticator provideCache(ApiServiceImpl.ApiSettings apiSettings) {
    return Preconditions.checkNotNull(NetworkModule.cache(apiSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
