/*
 * Adds certificate pinning on top of the platform's default hostname check. verify() first
 * requires the default HttpsURLConnection verifier to accept the host. If the policy enables
 * pinning, it then requires at least one X.509 peer certificate that the policy reports as pinned
 * for that host. Hosts in the policy's excluded list skip the pin check.
 */
package de.welsarex.epostapp.security;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class PinningHostnameVerifier implements HostnameVerifier {
  private final CertificatePinningPolicy policy;

  public PinningHostnameVerifier(CertificatePinningPolicy policy) {
    this.policy = policy;
  }

  @Override
  public boolean verify(String s, SSLSession sslSession) {
    // The default check runs first, so pinning can only narrow what it accepts, never widen it.
    HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
    if (!verifier.verify(s, sslSession)) {
      return false;
    }

    if (!policy.isPinningEnabled()) {
      return true;
    }

    try {
      return matchesPinnedCertificates(s, sslSession.getPeerCertificates());
    } catch (SSLPeerUnverifiedException e) {
      return false;
    }
  }

  private boolean matchesPinnedCertificates(String hostname, Certificate[] certificates) {
    if (this.isPinnedHost(hostname)) {
      for(Certificate certificate : certificates) {
        // Non-X.509 entries are skipped; one pinned certificate anywhere in the chain is enough.
        if (certificate.getType().contentEquals("X.509") && policy.isPinnedCertificate((X509Certificate) certificate, hostname)) {
          return true;
        }
      }
      return false;
    }

    return true; // no pinning necessary
  }

  private boolean isPinnedHost(String hostname) {
    // The comparison ignores case, so an upper-case excluded entry still matches a lower-case
    // host.
    for (String host : policy.getExcludedHosts()) {
      if (host.equalsIgnoreCase(hostname)) {
        return false;
      }
    }

    return true;
  }
}
