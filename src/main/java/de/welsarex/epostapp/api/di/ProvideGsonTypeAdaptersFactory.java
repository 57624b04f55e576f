/*
 * Supplies the unmodifiable set that holds the package's single GsonTypeAdapterFactory. With no
 * dependencies, create() returns the same shared instance.
 */
package de.welsarex.epostapp.api.di;

import com.google.gson.TypeAdapterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public final class ProvideGsonTypeAdaptersFactory implements Factory<Set<TypeAdapterFactory>> {
  private static final ProvideGsonTypeAdaptersFactory INSTANCE = new ProvideGsonTypeAdaptersFactory();

  @Override
  public Set<TypeAdapterFactory> get() {
    return provideGsonTypeAdapters();
  }

  public static ProvideGsonTypeAdaptersFactory create() {
    return INSTANCE;
  }

  /**
   * Each call still creates a new set and a new adapter factory.
   */
  public static Set<TypeAdapterFactory> provideGsonTypeAdapters() {
    return Preconditions.checkNotNull(NetworkModule.gsonTypeAdapters(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
