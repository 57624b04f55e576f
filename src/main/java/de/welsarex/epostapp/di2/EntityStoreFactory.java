/*
 * Supplies the RestListLoader. provide() takes a Context from the provider and returns
 * StorageModule.provideEntityStore, which hands back RestListLoaderImpl.getInstance_ for that
 * context. A null result raises a NullPointerException.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.storage.data.RestListLoader;

import javax.inject.Provider;

public final class EntityStoreFactory implements Factory {
  private final Provider<Context> provider;

  public EntityStoreFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  /**
   * The Context is fetched from the provider on each call.
   */
  public RestListLoader provide() {
    return provideEntityStore(provider.get());
  }

  public static RestListLoader provideEntityStore(Context context) {
    return Preconditions.checkNotNull(StorageModule.provideEntityStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
