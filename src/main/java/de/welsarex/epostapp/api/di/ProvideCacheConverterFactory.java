/*
 * Supplies the Encrypted converter entry by passing a lazily wrapped encryption key and a cache
 * directory to NetworkModule.cacheConverterEntry. Each get() builds a new entry and reads the file
 * provider at once. The key provider is not called until the Lazy is first read.
 */
package de.welsarex.epostapp.api.di;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.Map;

import javax.inject.Provider;

public final class ProvideCacheConverterFactory implements Factory<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>> {
  private final Provider<byte[]> encryptionKeyProvider;

  private final Provider<File> fileProvider;

  public ProvideCacheConverterFactory(Provider<byte[]> encryptionKeyProvider, Provider<File> fileProvider) {
    this.encryptionKeyProvider = encryptionKeyProvider;
    this.fileProvider = fileProvider;
  }

  @Override
  public Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> get() {
    // DoubleCheck.lazy memoizes the key. The first read of the Lazy calls encryptionKeyProvider,
    // and later reads reuse that same array instead of asking again.
    return provideConverterEntry(DoubleCheck.lazy(encryptionKeyProvider), fileProvider.get());
  }

  public static ProvideCacheConverterFactory create(Provider<byte[]> encryptionKeyProvider, Provider<File> fileProvider) {
    return new ProvideCacheConverterFactory(encryptionKeyProvider, fileProvider);
  }

  /**
   * Takes the key as a Lazy rather than a byte array, so callers can build the entry before the
   * key is available.
   */
  public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> provideConverterEntry(Lazy<byte[]> encryptionKey, File file) {
    return Preconditions.checkNotNull(NetworkModule.cacheConverterEntry(encryptionKey, file), "Cannot return null from a non-@Nullable @Provides method");
  }
}
