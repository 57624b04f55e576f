/*
 * Implements the pinning policy by matching server certificates against the bundled trust store.
 * For a host, the store is loaded afresh, every alias containing the host name yields its X.509
 * certificate, and a presented certificate passes if its public key bytes equal one of them and it
 * is within its validity period now. Pinning is on unless the config allows differently issued
 * certificates, and one fixed domain is reported both as excluded host and as primary host.
 */
package de.welsarex.epostapp.tools.ssl;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.security.CertificatePinningPolicy;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class ServerCertificateValidator implements CertificatePinningPolicy {

  private final Context context;

  /**
   * Filled only in the constructor; getExcludedHosts hands out this list itself, so changes made
   * by callers are seen here.
   */
  private final List<String> hostNames = new ArrayList<>();

  @Override
  public List getPinnedCertificates(String host) {
    return findCertificatesByAlias(host);
  }

  public ServerCertificateValidator(Context context) {
    this.context = context;
    hostNames.add("welsarex.de");
  }

  @Override
  public List<String> getExcludedHosts() {
    return hostNames;
  }

  public KeyStore getKeyStore() throws NoSuchProviderException, KeyStoreException, IOException {
    return KeyStoreLoader.loadKeyStore(this.context);
  }

  public ArrayList<X509Certificate> findCertificatesByAlias(final String alias) {

    ArrayList<X509Certificate> certificates = new ArrayList<>();

    try {
      KeyStore keyStore = getKeyStore();
      for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements(); ) {
          String aliasName = e.nextElement();
          // Substring match: a host a.b selects aliases a.b and x.a.b-old alike, so several
          // trusted certificates can pin one host.
          if (aliasName.contains(alias)) {

              final Certificate certificate = keyStore.getCertificate(aliasName);

              if (certificate.getType().contentEquals("X.509")) {
                certificates.add((X509Certificate) certificate);
              }

          }
      }
    } catch (NoSuchProviderException | KeyStoreException | IOException e) {
      // Key store failures become unchecked, so lookups and pinning checks throw instead of
      // returning an empty list.
      throw new RuntimeException(e);
    }

    return certificates;
  }

  @Override
  public boolean isPinningEnabled() {
    return !ConfigManager.getInstance(context).isAllowDifferentIssuedSslCertificates();
  }

  @Override
  public boolean isPinnedCertificate(final X509Certificate certificate, final String hostname) {
    final List<X509Certificate> validKeys = findCertificatesByAlias(hostname);

    // An empty list, when no alias contains the hostname, makes the check fail.
    for (X509Certificate c : validKeys) {
      if (isCertificateMatch(certificate, c)) {
        return true;
      }

    }
    return false;
  }

  private boolean isCertificateMatch(X509Certificate actualServerCertificate,
                                     X509Certificate trustedKeystoreCertificate) {

    try {
      // Keys are compared first; the validity check against the current time runs only after a key
      // match, and either failure yields false.
      checkPublicKeysMatch(actualServerCertificate, trustedKeystoreCertificate);
      checkValidity(actualServerCertificate);
      return true;
    }
    catch (CertificateException ignored) {
      return false;
    }
  }

  private static void checkValidity(X509Certificate actualServerCertificate)
        throws CertificateNotYetValidException, CertificateExpiredException {
    actualServerCertificate.checkValidity();
  }

  private static void checkPublicKeysMatch(X509Certificate actualServerCertificate,
                                           X509Certificate trustedKeystoreCertificate)
        throws CertificateException {
    final PublicKey actualServerPublicKey = actualServerCertificate.getPublicKey();
    final PublicKey trustedKeystorePublicKey = trustedKeystoreCertificate.getPublicKey();

    // check for matching public key
    final boolean subjectsMatch = Arrays.equals(actualServerPublicKey.getEncoded(),
                                                trustedKeystorePublicKey.getEncoded());

    // The comparison is on encoded key bytes, so a reissued certificate with the same key still
    // matches while issuer and subject are ignored.
    if (!subjectsMatch) {
      throw new CertificateException("Server Certificate PublicKey mismatch");
    }
  }

  @Override
  public String getPrimaryHost() {
    return "welsarex.de";
  }
}
