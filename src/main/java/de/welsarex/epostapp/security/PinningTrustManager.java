/*
 * Validates server certificate chains in two stages. checkServerTrusted() rejects a null or empty
 * chain and any auth type other than RSA, DHE_RSA or ECDHE_RSA. It then reorders the chain
 * leaf-first and runs it through every X509TrustManager from the platform default trust store.
 * Next it finds the leaf's common name in the supplied key stores and requires an equal public key
 * and a currently valid leaf. Failures of this second stage are thrown only when tolerateErrors is
 * false.
 */
package de.welsarex.epostapp.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.x500.AttributeTypeAndValue;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;

public class PinningTrustManager implements X509TrustManager {
    /**
     * Filled once in the constructor from the default TrustManagerFactory only; the constructor
     * never returns with it empty.
     */
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList<>();
    /**
     * These extra stores are consulted only by verifyAgainstStore. They are not fed into any
     * TrustManagerFactory, so they add no trust anchors to the first stage.
     */
    protected ArrayList<KeyStore> keyStores = new ArrayList<>();

    /**
     * When true, a missing, mismatched or expired store match is ignored, but first-stage
     * trust-manager failures are still thrown.
     */
    private final boolean tolerateErrors;

    /**
     * Passing null for tolerateErrors throws NullPointerException on unboxing. Any failure while
     * creating or initialising the default factory is rethrown as a RuntimeException.
     */
    public PinningTrustManager(Boolean tolerateErrors, KeyStore... keyStores) {
        this.tolerateErrors = tolerateErrors;
        // Using null here initialises the TMF with the default trust store.
        ArrayList<TrustManagerFactory> factories = new ArrayList<>();


        // Initialize default trust managers
        try {
            TrustManagerFactory defaultManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            defaultManagerFactory.init((KeyStore) null);
            factories.add(defaultManagerFactory);

            // If no key stores are passed, the list stays empty and verifyAgainstStore finds no
            // match for any chain.
            for (KeyStore keyStore : keyStores) {
                this.keyStores.add(keyStore);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Acquire X509 trust managers from factories
        for (TrustManagerFactory tmf : factories) {
            TrustManager tms[] = tmf.getTrustManagers();
            for (TrustManager tm : tms) {
                if (tm instanceof X509TrustManager) {
                    trustManagers.add((X509TrustManager) tm);
                }
            }
        }

        // Keeps the rule that checkClientTrusted can always call get(0).
        if (trustManagers.isEmpty()) {
            throw new RuntimeException("Couldn't find any X509TrustManagers");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // Only the first default manager is consulted for client chains.
        trustManagers.get(0).checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
            throws CertificateException {

        CertificateException certificateException;

        certificateException = null;

        if (x509Certificates == null)
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");

        if ( !(x509Certificates.length > 0))
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");

        // Auth types are compared ignoring case. For example, ECDHE_ECDSA or a null type is
        // rejected before any trust manager runs.
        if (null != authType) {
            if( !(authType.equalsIgnoreCase("RSA")) &&
                    !(authType.equalsIgnoreCase("DHE_RSA")) &&
                    !(authType.equalsIgnoreCase("ECDHE_RSA")) )
            {
                throw new CertificateException("checkServerTrusted: AuthType is not RSA, DHE_RSA or ECDHE_RSA");
            }
        } else {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA, DHE_RSA or ECDHE_RSA");
        }

        // Reordering puts the leaf at index 0, which verifyAgainstStore relies on.
        x509Certificates = orderChain(x509Certificates);

        // first verify against our trustmanagers
        for (X509TrustManager x509TrustManager : trustManagers) {
            try {
                // Every manager runs; if several fail, only the last exception is kept.
                x509TrustManager.checkServerTrusted(x509Certificates, authType);
            } catch (CertificateException e) {
                certificateException = e;
            }
        }

        if (certificateException != null) {
            // Rethrown with the original message and cause, so callers see a plain
            // CertificateException even when the original was a subtype.
            throw new CertificateException(certificateException.getMessage(), certificateException.getCause());
        }

        // then verify the certificate against our key stores
        try {
            verifyAgainstStore(x509Certificates);
        } catch (CertificateException cve) {
            certificateException = cve;
        } catch (KeyStoreException e) {
            // Key store access errors go into the same tolerate-or-throw decision as a failed
            // match.
            certificateException = new CertificateException(e.getMessage());
        }

        if (!tolerateErrors) {
            if (certificateException != null) {
                throw new CertificateException(certificateException.getMessage(), certificateException.getCause());
            }
        }
    }

    private X509Certificate[] orderChain(X509Certificate[] chain) {
        LinkedList<X509Certificate> ordered = new LinkedList<>();

        if (chain != null && chain.length == 1) {
            ordered.add(chain[0]);
        } else {
            List<X509Certificate> unordered = new ArrayList<>();
            unordered.addAll(Arrays.asList(chain));

            X509Certificate first = unordered.get(0);
            unordered.remove(first);
            ordered.add(first);

            Principal startIssuer = first.getIssuerDN();
            Principal startSubject = first.getSubjectDN();

            // Each pass may extend either end and removes what it places. A pass that adds nothing
            // ends the loop, so the loop always terminates.
            while(!unordered.isEmpty()) {
                // We need to iterate over the unordered chain by making a copy of the list here to
                // avoid a ConcurrentModificationException, the unordered list will be modified
                // during iteration
                List<X509Certificate> toIterate = new ArrayList<>();
                toIterate.addAll(unordered);
                boolean added = false;

                for (X509Certificate cert : toIterate) {
                    if (cert.getIssuerDN().equals(startSubject)) {
                        // A certificate issued by the current head belongs below it, so it goes to
                        // the front.
                        ordered.addFirst(cert);
                        startSubject = cert.getSubjectDN();
                        unordered.remove(cert);
                        added = true;
                    } else if (cert.getSubjectDN().equals(startIssuer)) {
                        // A certificate that issued the current tail belongs above it, so it goes
                        // to the back.
                        ordered.addLast(cert);
                        startIssuer = cert.getIssuerDN();
                        unordered.remove(cert);
                        added = true;
                    }
                    // otherwise the current cert doesn't fit the chain yet, check again after the next certs
                }

                if (!added) {
                    // the remaining certs don't fit the chain, keep them at the end
                    ordered.addAll(unordered);
                    break;
                }
            }
        }

        return ordered.toArray(new X509Certificate[]{});
    }

    /**
     * Scans every alias of every store and compares common names only. If several entries share
     * the server's CN, the last one enumerated wins; returns null when none match.
     */
    private X509Certificate findMatchingCertificate(X509Certificate x5) throws KeyStoreException, CertificateEncodingException {
        X509Certificate localX5 = null;

        for (KeyStore ks : keyStores) {
            Enumeration<String> aliasEnum = ks.aliases();
            while (aliasEnum.hasMoreElements()) {
                final String alias = aliasEnum.nextElement();
                Certificate cert = ks.getCertificate(alias);
                if (cert instanceof X509Certificate) {
                    X509Certificate localCert = (X509Certificate) cert;
                    if (getSubjectDn(x5).equals(getSubjectDn(localCert))) {
                        localX5 = localCert;
                    }
                }
            }
        }

        return localX5;
    }

    /**
     * Returns the value of the first CN attribute of the subject, read through SpongyCastle's
     * certificate holder. Only this string is compared, so the public-key check afterwards decides
     * whether two same-named certificates really match.
     */
    private String getSubjectDn(X509Certificate cert) throws CertificateEncodingException {
        JcaX509CertificateHolder certHolder =
                new JcaX509CertificateHolder(cert);
        X500Name subject = certHolder.getSubject();
        RDN cn = subject.getRDNs(BCStyle.CN)[0];
        AttributeTypeAndValue x509attrib = cn.getFirst();
        return IETFUtils.valueToString(x509attrib.getValue());
    }

    /**
     * Verifies the server certificate against the certificates of our key stores
     */
    private void verifyAgainstStore(X509Certificate[] x509Certificates)
            throws CertificateException, KeyStoreException {

        // Only the leaf is checked against the stores; intermediates and the root are not.
        X509Certificate x5 = x509Certificates[0];
        X509Certificate localX5 = findMatchingCertificate(x5);

        if (null == localX5) {
            final X500Principal subjectX500Principal = x5.getSubjectX500Principal();
            throw new CertificateException("Server Certificate with subject " + subjectX500Principal + " not found in Cert-KeyStore");
        }

        // Keys are compared before validity, so a matching key on an expired leaf surfaces as
        // CertificateExpiredException.
        comparePublicKeys(x5, localX5);
        checkValidityPeriod(x5);

    }

    private void checkValidityPeriod(X509Certificate x5) throws CertificateNotYetValidException, CertificateExpiredException {
        x5.checkValidity();
    }

    private void comparePublicKeys(X509Certificate one, X509Certificate two) throws CertificateException {

        PublicKey serverPubKey = one.getPublicKey();
        PublicKey localPubKey = two.getPublicKey();
        // Compares the encoded key bytes, so equal keys match even when held in different
        // PublicKey objects.
        if (!Arrays.equals(serverPubKey.getEncoded(), localPubKey.getEncoded())) {
            throw new CertificateException("Server Certificate PublicKey mismatch");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Concatenates the issuers of every default manager without removing duplicates.
        List<X509Certificate> accepted = new ArrayList<>();
        for (X509TrustManager trustManager : trustManagers) {
            accepted.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        return accepted.toArray(new X509Certificate[accepted.size()]);
    }
}
