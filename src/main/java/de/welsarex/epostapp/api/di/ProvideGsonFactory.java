package de.welsarex.epostapp.api.di;

import com.google.gson.t;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger factory for NetworkModule.gson. The adapter set comes from typeAdaptersProvider on each
 * get(), and a null or empty set is tolerated.
 */
public final class ProvideGsonFactory implements Factory<com.google.gson.f> {
  private final Provider<Set<t>> typeAdaptersProvider;

  public ProvideGsonFactory(Provider<Set<t>> typeAdaptersProvider) {
    this.typeAdaptersProvider = typeAdaptersProvider;
  }

  @Override
  public com.google.gson.f get() {
    return provideGson(typeAdaptersProvider.get());
  }

  public static ProvideGsonFactory create(Provider<Set<t>> typeAdaptersProvider) {
    return new ProvideGsonFactory(typeAdaptersProvider);
  }

  public static com.google.gson.f provideGson(Set<t> typeAdapters) {
    return Preconditions.checkNotNull(NetworkModule.gson(typeAdapters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
