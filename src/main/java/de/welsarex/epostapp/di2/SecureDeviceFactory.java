/*
 * Supplies the configured flag for ignoring trust exceptions, read from ConfigManager through
 * AppModule on every call. provide() boxes the primitive result as a Boolean, so no null check is
 * needed.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecureDeviceFactory implements Factory {
  private final Provider<Context> provider;

  public SecureDeviceFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public Boolean provide() {
    return ignoresTrustExceptions(provider.get());
  }

  public static SecureDeviceFactory create(Provider<Context> provider) {
    return new SecureDeviceFactory(provider);
  }

  public static boolean ignoresTrustExceptions(Context context) {
    return AppModule.ignoresTrustExceptions(context);
  }
}
