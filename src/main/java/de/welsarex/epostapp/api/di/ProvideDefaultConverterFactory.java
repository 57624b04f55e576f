/*
 * Supplies the entry that pairs the PlainText annotation with a PlainTextConverterFactory. It has
 * no dependencies, so create() returns one shared instance.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;

public final class ProvideDefaultConverterFactory implements Factory<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>> {
  private static final ProvideDefaultConverterFactory INSTANCE = new ProvideDefaultConverterFactory();

  @Override
  public Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> get() {
    return provideDefaultConverterEntry();
  }

  public static ProvideDefaultConverterFactory create() {
    return INSTANCE;
  }

  /**
   * Sharing INSTANCE does not share the entry: each call still builds a new entry and a new
   * converter factory.
   */
  public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> provideDefaultConverterEntry() {
    return Preconditions.checkNotNull(NetworkModule.defaultConverterEntry(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
