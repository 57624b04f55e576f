/*
 * Supplies ApiServiceImpl.ApiSettings to the dependency graph. provide() pulls a Context and an
 * AccountStorage from the two providers and passes them to AppModule.provideApiClientBuilder. That
 * method assembles the credentials, cache directory, environment and token stores from the app
 * configuration. Preconditions.checkNotNull turns a null result into a NullPointerException.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.storage.AccountStorage;

import javax.inject.Provider;

public final class ApiClientBuilderFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AccountStorage> storageProvider;

  public ApiClientBuilderFactory(Provider<Context> contextProvider, Provider<AccountStorage> storageProvider) {
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public ApiServiceImpl.ApiSettings provide() {
    // Both providers are queried on every call and the settings builder runs again each time, so
    // nothing is cached here.
    return provideApiClientBuilder(contextProvider.get(), storageProvider.get());
  }

  public static ApiClientBuilderFactory create(Provider<Context> contextProvider,
      Provider<AccountStorage> storageProvider) {
    return new ApiClientBuilderFactory(contextProvider, storageProvider);
  }

  public static ApiServiceImpl.ApiSettings provideApiClientBuilder(Context context, AccountStorage storage) {
    return Preconditions.checkNotNull(AppModule.provideApiClientBuilder(context, storage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
