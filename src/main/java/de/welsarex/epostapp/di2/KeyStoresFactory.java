/*
 * Supplies the key stores used for certificate checks. AppModule.loadKeyStores returns a
 * one-element array holding KeyStoreLoader's store. It returns an empty array when loading throws
 * IOException, NoSuchProviderException or KeyStoreException, so consumers must cope with zero
 * stores.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;

public final class KeyStoresFactory implements Factory<KeyStore[]> {
  private final Provider<Context> provider;

  public KeyStoresFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public KeyStore[] get() {
    return provide();
  }

  public KeyStore[] provide() {
    return loadKeyStores(provider.get());
  }

  public static KeyStoresFactory create(Provider<Context> provider) {
    return new KeyStoresFactory(provider);
  }

  public static KeyStore[] loadKeyStores(Context context) {
    return Preconditions.checkNotNull(AppModule.loadKeyStores(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
