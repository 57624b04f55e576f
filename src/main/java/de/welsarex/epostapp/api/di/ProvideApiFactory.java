/*
 * A Dagger factory that takes an ApiServiceImpl from its provider on each get() and returns it as
 * ApiService through ApiHelper.asApi. A null result fails the precondition check with the given
 * message instead of being returned.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.api.ApiService;
import de.welsarex.epostapp.api.ApiServiceImpl;

import javax.inject.Provider;

public final class ProvideApiFactory implements Factory<ApiService> {
  private final Provider<ApiServiceImpl> apiProvider;

  public ProvideApiFactory(Provider<ApiServiceImpl> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ApiService get() {
    // Nothing is cached here: each get() asks the provider again, so any scoping comes from that
    // provider.
    return provideApi(apiProvider.get());
  }

  public static ProvideApiFactory create(Provider<ApiServiceImpl> apiProvider) {
    return new ProvideApiFactory(apiProvider);
  }

  public static ApiService provideApi(ApiServiceImpl api) {
    return Preconditions.checkNotNull(ApiHelper.asApi(api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
