/*
 * Supplies the NetworkHelper. provide() takes a Context and returns
 * SecurityToolsModule.provideSecurityTools, which hands back NetworkHelperInstance.getInstance for
 * that context. The module method is package-private, so this factory must stay in the di2
 * package. A null result raises NullPointerException.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.tools.NetworkHelper;

import javax.inject.Provider;

public final class SecurityToolsFactory implements Factory {
  private final Provider<Context> provider;

  public SecurityToolsFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public NetworkHelper provide() {
    return provideSecurityTools(provider.get());
  }

  public static SecurityToolsFactory create(Provider<Context> provider) {
    return new SecurityToolsFactory(provider);
  }

  public static NetworkHelper provideSecurityTools(Context context) {
    return Preconditions.checkNotNull(SecurityToolsModule.provideSecurityTools(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
