/*
 * Supplies SharedPreferences. provide() passes the Context to
 * PreferencesModule.providePreferences, which returns PreferencesSingleton.getInstance for that
 * context. A null result raises a NullPointerException with the @Provides message.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesFactory implements Factory {
  private final Provider<Context> provider;

  public PreferencesFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  /**
   * The context is taken from the provider on every call rather than once at construction.
   */
  public SharedPreferences provide() {
    return providePreferences(provider.get());
  }

  public static PreferencesFactory create(Provider<Context> provider) {
    return new PreferencesFactory(provider);
  }

  public static SharedPreferences providePreferences(Context context) {
    return Preconditions.checkNotNull(PreferencesModule.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
