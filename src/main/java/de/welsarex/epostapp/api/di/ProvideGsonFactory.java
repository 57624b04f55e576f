/*
 * Builds the Gson instance from the type adapter set its provider returns, by way of
 * NetworkModule.gson. That method registers each adapter and turns on lenient parsing.
 */
package de.welsarex.epostapp.api.di;

import com.google.gson.TypeAdapterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class ProvideGsonFactory implements Factory<com.google.gson.Gson> {
  private final Provider<Set<TypeAdapterFactory>> typeAdaptersProvider;

  public ProvideGsonFactory(Provider<Set<TypeAdapterFactory>> typeAdaptersProvider) {
    this.typeAdaptersProvider = typeAdaptersProvider;
  }

  @Override
  public com.google.gson.Gson get() {
    // A fresh Gson is built on every get(). An empty adapter set is accepted and simply registers
    // nothing.
    return provideGson(typeAdaptersProvider.get());
  }

  public static ProvideGsonFactory create(Provider<Set<TypeAdapterFactory>> typeAdaptersProvider) {
    return new ProvideGsonFactory(typeAdaptersProvider);
  }

  public static com.google.gson.Gson provideGson(Set<TypeAdapterFactory> typeAdapters) {
    return Preconditions.checkNotNull(NetworkModule.gson(typeAdapters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
