/*
 * Supplies the default-headers interceptor: it takes the user agent string from its provider and
 * passes it to NetworkModule.headerInterceptor. A null user agent is allowed and only leaves out
 * the User-Agent header, while a null interceptor is rejected.
 */
package de.welsarex.epostapp.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.net.auth.DefaultHeadersInterceptor;

import javax.inject.Provider;

public final class ProvideHeaderInterceptorFactory implements Factory<DefaultHeadersInterceptor> {
  private final Provider<String> userAgentProvider;

  public ProvideHeaderInterceptorFactory(Provider<String> userAgentProvider) {
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public DefaultHeadersInterceptor get() {
    // The user agent is read once per get() and captured by the interceptor built here.
    return provideHeaderInterceptor(userAgentProvider.get());
  }

  public static ProvideHeaderInterceptorFactory create(Provider<String> userAgentProvider) {
    return new ProvideHeaderInterceptorFactory(userAgentProvider);
  }

  public static DefaultHeadersInterceptor provideHeaderInterceptor(String userAgent) {
    return Preconditions.checkNotNull(NetworkModule.headerInterceptor(userAgent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
