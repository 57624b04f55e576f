/*
 * Holds the immutable settings that ApiServiceImpl reads, assembled through a Builder that must
 * see every required attribute before build succeeds. The builder tracks which of the five
 * required setters have run in a bit mask, and build copies its fields into a new instance only
 * when that mask is zero. The cache directory is optional and may stay null. equals, hashCode and
 * toString cover all six fields.
 */
package de.welsarex.epostapp.api;

import de.welsarex.epostapp.auth.CredentialsHolder;
import de.welsarex.epostapp.auth.TokenStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"all"})
public final class ApiConfiguration implements ApiServiceImpl.ApiSettings {
  private final Credentials credentials;
  // Optional and may be null, so the comparisons below use the Objects helpers for it.
  private final File cacheDir;
  private final TokenStore<String> tokenStore;
  private final String environment;
  private final CredentialsHolder userCredentialsStore;
  private final String defaultScope;

  // Only reached from Builder.build, so every field except cacheDir is non-null here, which lets
  // sameAs and hashCode call methods on them directly.
  private ApiConfiguration(ApiConfiguration.Builder builder) {
    this.credentials = builder.credentials;
    this.cacheDir = builder.cacheDir;
    this.tokenStore = builder.tokenStore;
    this.environment = builder.environment;
    this.userCredentialsStore = builder.userCredentialsStore;
    this.defaultScope = builder.defaultScope;
  }

  @Override
  public Credentials getCredentials() {
    return credentials;
  }

  @Override
  public TokenStore<String> getTokenStore() {
    return tokenStore;
  }

  @Override
  public String getEnvironment() {
    return environment;
  }

  @Override
  public CredentialsHolder getUserCredentialsStore() {
    return userCredentialsStore;
  }

  @Override
  public String getDefaultScope() {
    return defaultScope;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ApiConfiguration
        && sameAs((ApiConfiguration) another);
  }

  private boolean sameAs(ApiConfiguration another) {
    return credentials.equals(another.credentials)
        && Objects.equals(cacheDir, another.cacheDir)
        && tokenStore.equals(another.tokenStore)
        && environment.equals(another.environment)
        && userCredentialsStore.equals(another.userCredentialsStore)
        && defaultScope.equals(another.defaultScope);
  }

  @Override
  public int hashCode() {
    // Folds each field as h = h * 33 + fieldHash, since h + (h << 5) equals 33 * h. Starting from
    // 5381, a first hash of 0 gives 177573, and larger values simply wrap around in int
    // arithmetic.
    int h = 5381;
    h += (h << 5) + credentials.hashCode();
    h += (h << 5) + Objects.hashCode(cacheDir);
    h += (h << 5) + tokenStore.hashCode();
    h += (h << 5) + environment.hashCode();
    h += (h << 5) + userCredentialsStore.hashCode();
    h += (h << 5) + defaultScope.hashCode();
    return h;
  }

  @Override
  public String toString() {
    // The label reads Configuration rather than the class name, and credentials and
    // userCredentialsStore appear through their own toString.
    return "Configuration{"
        + "credentials=" + credentials
        + ", cacheDir=" + cacheDir
        + ", tokenStore=" + tokenStore
        + ", environment=" + environment
        + ", userCredentialsStore=" + userCredentialsStore
        + ", defaultScope=" + defaultScope
        + "}";
  }

  public static ApiConfiguration.Builder builder() {
    return new ApiConfiguration.Builder();
  }

  public static final class Builder {
    private static final long INIT_BIT_CREDENTIALS = 0x1L;
    private static final long INIT_BIT_TOKEN_STORE = 0x2L;
    private static final long INIT_BIT_ENVIRONMENT = 0x4L;
    private static final long INIT_BIT_USER_CREDENTIALS_STORE = 0x8L;
    private static final long INIT_BIT_DEFAULT_SCOPE = 0x10L;
    /**
     * Starts with the five low bits set, one per required attribute. Each required setter clears
     * its bit, and calling a setter again leaves the mask unchanged.
     */
    private long initBits = 0x1f;

    private Credentials credentials;
    private File cacheDir;
    private TokenStore<String> tokenStore;
    private String environment;
    private CredentialsHolder userCredentialsStore;
    private String defaultScope;

    private Builder() {
    }

    /**
     * Rejects null with a NullPointerException naming the attribute before the bit is cleared, so
     * a failed call leaves the attribute still counted as missing.
     */
    public final ApiConfiguration.Builder setCredentials(Credentials credentials) {
      this.credentials = Objects.requireNonNull(credentials, "credentials");
      initBits &= ~INIT_BIT_CREDENTIALS;
      return this;
    }

    /**
     * Not tracked in initBits, so build succeeds without it and a null argument is accepted.
     */
    public final ApiConfiguration.Builder setCacheDir(File cacheDir) {
      this.cacheDir = cacheDir;
      return this;
    }

    public final ApiConfiguration.Builder setTokenStore(TokenStore<String> tokenStore) {
      this.tokenStore = Objects.requireNonNull(tokenStore, "tokenStore");
      initBits &= ~INIT_BIT_TOKEN_STORE;
      return this;
    }

    public final ApiConfiguration.Builder setEnvironment(String environment) {
      this.environment = Objects.requireNonNull(environment, "environment");
      initBits &= ~INIT_BIT_ENVIRONMENT;
      return this;
    }

    public final ApiConfiguration.Builder setUserCredentialsStore(CredentialsHolder userCredentialsStore) {
      this.userCredentialsStore = Objects.requireNonNull(userCredentialsStore, "userCredentialsStore");
      initBits &= ~INIT_BIT_USER_CREDENTIALS_STORE;
      return this;
    }

    public final ApiConfiguration.Builder setDefaultScope(String defaultScope) {
      this.defaultScope = Objects.requireNonNull(defaultScope, "defaultScope");
      initBits &= ~INIT_BIT_DEFAULT_SCOPE;
      return this;
    }

    public ApiConfiguration build() {
      // Example: with only credentials and environment set, initBits is 0x1f with bits 0x1 and 0x4
      // cleared, which is 0x1a, so build throws listing tokenStore, userCredentialsStore and
      // defaultScope.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ApiConfiguration(this);
    }

    /**
     * Lists the names of attributes whose bits are still set, in declaration order, inside the
     * brackets produced by List.toString.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_CREDENTIALS) != 0) attributes.add("credentials");
      if ((initBits & INIT_BIT_TOKEN_STORE) != 0) attributes.add("tokenStore");
      if ((initBits & INIT_BIT_ENVIRONMENT) != 0) attributes.add("environment");
      if ((initBits & INIT_BIT_USER_CREDENTIALS_STORE) != 0) attributes.add("userCredentialsStore");
      if ((initBits & INIT_BIT_DEFAULT_SCOPE) != 0) attributes.add("defaultScope");
      return "Cannot build Configuration, some of required attributes are not set " + attributes;
    }
  }
}
