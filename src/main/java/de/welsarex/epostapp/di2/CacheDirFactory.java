/*
 * Supplies the app's cache directory as a File. provide() asks the provider for the current
 * Application and returns its getCacheDir(), failing with a NullPointerException if that is null.
 */
package de.welsarex.epostapp.di2;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class CacheDirFactory implements Factory {
  private final Provider<Application> provider;

  public CacheDirFactory(Provider<Application> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public File provide() {
    return provideCacheDir(provider.get());
  }

  public static CacheDirFactory create(Provider<Application> provider) {
    return new CacheDirFactory(provider);
  }

  /**
   * Static form that works without a factory instance; get() and provide() both route through it.
   */
  public static File provideCacheDir(Application application) {
    return Preconditions.checkNotNull(AppModule.provideCacheDir(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
