/*
 * Describes which hosts and certificates are pinned: an enabled flag, a primary host, excluded
 * hosts, and per-host certificate lookup and matching.
 */
package de.welsarex.epostapp.security;

import java.security.cert.X509Certificate;
import java.util.List;

public interface CertificatePinningPolicy {
  boolean isPinningEnabled();

  String getPrimaryHost();

  List<String> getExcludedHosts();

  List<X509Certificate> getPinnedCertificates(String hostname);

  boolean isPinnedCertificate(X509Certificate certificate, String hostname);

}
