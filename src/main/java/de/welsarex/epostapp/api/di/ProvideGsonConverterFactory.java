/*
 * Supplies the entry that pairs the Authenticated annotation with a Gson converter built from the
 * Gson its provider returns. NetworkModule.retrofit later fetches this converter back by that key
 * and registers it as a separate fallback.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.inject.Provider;

public final class ProvideGsonConverterFactory implements Factory<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>> {
  private final Provider<com.google.gson.Gson> gsonProvider;

  public ProvideGsonConverterFactory(Provider<com.google.gson.Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> get() {
    // The Gson provider is called on each get(), so whether converters share one Gson depends on
    // that provider's scoping.
    return provideGsonConverterEntry(gsonProvider.get());
  }

  public static ProvideGsonConverterFactory create(Provider<com.google.gson.Gson> gsonProvider) {
    return new ProvideGsonConverterFactory(gsonProvider);
  }

  public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> provideGsonConverterEntry(com.google.gson.Gson gson) {
    return Preconditions.checkNotNull(NetworkModule.gsonConverterEntry(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
