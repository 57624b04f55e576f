/*
 * Supplies the AccountStorage. provide() takes a Context and returns
 * AppModule.provideSecureStorage, which constructs a new AccountStorage on every call. Two calls
 * therefore yield two distinct objects.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.storage.AccountStorage;

import javax.inject.Provider;

public final class SecureStorageFactory implements Factory {
  private final Provider<Context> provider;

  public SecureStorageFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  /**
   * AppModule passes the same AccountStorage type to the API settings as their token store.
   */
  public AccountStorage provide() {
    return provideSecureStorage(provider.get());
  }

  public static SecureStorageFactory create(Provider<Context> provider) {
    return new SecureStorageFactory(provider);
  }

  public static AccountStorage provideSecureStorage(Context context) {
    return Preconditions.checkNotNull(AppModule.provideSecureStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
