/*
 * Supplies the entry that pairs the Raw annotation with Retrofit's scalars converter factory.
 * Having no dependencies, it shares one instance through create(), while each get() builds a new
 * entry.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;

public final class ProvideScalarConverterFactory implements Factory<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>> {
  private static final ProvideScalarConverterFactory INSTANCE = new ProvideScalarConverterFactory();

  @Override
  public Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> get() {
    return provideScalarConverterEntry();
  }

  public static ProvideScalarConverterFactory create() {
    return INSTANCE;
  }

  /**
   * The scalars factory here is a separate instance from the one NetworkModule.retrofit adds as
   * the last fallback.
   */
  public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> provideScalarConverterEntry() {
    return Preconditions.checkNotNull(NetworkModule.scalarConverterEntry(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
