package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.x;

/**
 * Dagger factory for the value configured by NetworkModule.retrofit, using the client and the
 * collected converter entries.
 */
public final class ProvideRetrofitFactory implements Factory<retrofit2.l.a_2> {
  private final Provider<x> clientProvider;

  private final Provider<Set<Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2>>> convertersProvider;

  public ProvideRetrofitFactory(Provider<x> clientProvider,
      Provider<Set<Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2>>> convertersProvider) {
    this.clientProvider = clientProvider;
    this.convertersProvider = convertersProvider;
  }

  @Override
  public retrofit2.l.a_2 get() {
    // Both providers are asked again on every get(). A converter set without an Authenticated
    // entry is allowed.
    return provideRetrofit(clientProvider.get(), convertersProvider.get());
  }

  public static ProvideRetrofitFactory create(Provider<x> clientProvider,
      Provider<Set<Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2>>> convertersProvider) {
    return new ProvideRetrofitFactory(clientProvider, convertersProvider);
  }

  public static retrofit2.l.a_2 provideRetrofit(x client,
      Set<Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2>> converters) {
    return Preconditions.checkNotNull(NetworkModule.retrofit(client, converters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
