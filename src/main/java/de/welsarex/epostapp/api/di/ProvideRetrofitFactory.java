/*
 * Supplies a Retrofit.Builder by calling NetworkModule.retrofit with an OkHttpClient and the set
 * of converter entries keyed by annotation, both taken from providers. The builder comes back with
 * the client, the converters and SafeCallAdapterFactory set, but with no base URL. Retrofit's
 * build() requires a base URL, so the consumer must add one first.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ProvideRetrofitFactory implements Factory<retrofit2.Retrofit.Builder> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Set<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>>> convertersProvider;

  public ProvideRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Set<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>>> convertersProvider) {
    this.clientProvider = clientProvider;
    this.convertersProvider = convertersProvider;
  }

  @Override
  public retrofit2.Retrofit.Builder get() {
    // Both providers are called on every get(), the client first and then the converters.
    return provideRetrofit(clientProvider.get(), convertersProvider.get());
  }

  public static ProvideRetrofitFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Set<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>>> convertersProvider) {
    return new ProvideRetrofitFactory(clientProvider, convertersProvider);
  }

  /**
   * If the set holds no Authenticated entry, the returned builder has no separate Gson converter,
   * only the combined factory and the scalars fallback.
   */
  public static retrofit2.Retrofit.Builder provideRetrofit(OkHttpClient client,
      Set<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>> converters) {
    return Preconditions.checkNotNull(NetworkModule.retrofit(client, converters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
