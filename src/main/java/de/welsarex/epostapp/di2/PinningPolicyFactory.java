/*
 * Supplies the CertificatePinningPolicy type that PinningHostnameVerifier takes. provide() passes
 * a Context to AppModule.providePinningPolicy, which constructs a new ServerCertificateValidator
 * on each call. Every injection therefore gets its own policy object.
 */
package de.welsarex.epostapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.security.CertificatePinningPolicy;

import javax.inject.Provider;

public final class PinningPolicyFactory implements Factory {
  private final Provider<Context> provider;

  public PinningPolicyFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public CertificatePinningPolicy provide() {
    return providePinningPolicy(provider.get());
  }

  public static PinningPolicyFactory create(Provider<Context> provider) {
    return new PinningPolicyFactory(provider);
  }

  public static CertificatePinningPolicy providePinningPolicy(Context context) {
    return Preconditions.checkNotNull(AppModule.providePinningPolicy(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
