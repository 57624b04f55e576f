/*
 * Supplies the secret key bytes through AppModule.provideKeyBytes. That method polls the key
 * manager up to ten times at 100 ms intervals, so a call can block for about one second. It throws
 * IllegalStateException if no key exists after polling.
 */
package de.welsarex.epostapp.di2;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeyBytesFactory implements Factory<byte[]> {
  private final Provider<Application> provider;

  public KeyBytesFactory(Provider<Application> provider) {
    this.provider = provider;
  }

  @Override
  public byte[] get() {
    return provide();
  }

  public byte[] provide() {
    return provideKeyBytes(provider.get());
  }

  public static KeyBytesFactory create(Provider<Application> provider) {
    return new KeyBytesFactory(provider);
  }

  public static byte[] provideKeyBytes(Application application) {
    return Preconditions.checkNotNull(AppModule.provideKeyBytes(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
