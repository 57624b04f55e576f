/*
 * Supplies the LetterRepository. provide() takes a Context from the provider and returns
 * StorageModule.provideStorageRepository, which hands back LetterRepositoryImpl.getInstance_ for
 * that context. A null result raises NullPointerException with the @Provides message.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.storage.data.LetterRepository;

import javax.inject.Provider;

public final class StorageRepositoryFactory implements Factory {
  private final Provider<Context> provider;

  public StorageRepositoryFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public LetterRepository provide() {
    return provideStorageRepository(provider.get());
  }

  public static LetterRepository provideStorageRepository(Context context) {
    return Preconditions.checkNotNull(StorageModule.provideStorageRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
