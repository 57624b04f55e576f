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
    return isSecureDevice(provider.get());
  }

  public static SecureDeviceFactory create(Provider<Context> provider) {
    return new SecureDeviceFactory(provider);
  }

  public static boolean isSecureDevice(Context context) {
    return AppModule.isSecureDevice(context);
  }
}
