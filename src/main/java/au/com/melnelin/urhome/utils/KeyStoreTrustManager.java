/*
 * Checks server certificate chains first with the platform's X509 trust managers built over a
 * given KeyStore, and then, if they reject the chain, by its own chain walk. The fallback reorders
 * the presented certificates from leaf to root by matching issuer and subject names, and sends the
 * reordered chain through the standard check again. An already ordered chain is accepted once the
 * walk reaches a certificate stored in the key store through valid CA certificates whose
 * signatures verify.
 */
package au.com.melnelin.urhome.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class KeyStoreTrustManager implements X509TrustManager {
    private final KeyStore keyStore;
    private final TrustManager[] trustManagers;

    /**
     * Throws if no X509 factory is available. The managers built here are reused for every check.
     */
    public KeyStoreTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        this.keyStore = keyStore;
        TrustManagerFactory tmFactory = TrustManagerFactory.getInstance("X509");
        tmFactory.init(keyStore);
        trustManagers = tmFactory.getTrustManagers();
    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        //empty
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        try {
            // Every delegate must accept the chain, and each is cast to X509TrustManager. The
            // first CertificateException jumps to the fallback.
            for (TrustManager trustManager : trustManagers) {
                X509TrustManager x509TrustManager = (X509TrustManager)trustManager;
                x509TrustManager.checkServerTrusted(chain, authType);
            }
        } catch (CertificateException e) {

            // Retry with a reordered chain; if it is already ordered, accept it when its valid,
            // correctly signed certificates lead up to a certificate stored in the key store
            try {
                X509Certificate[] builtChain = buildCertificateChain(chain);
                // Arrays.equals compares element by element, so any change of order, or a null
                // slot left by an incomplete walk, sends the reordered chain through the whole
                // check again.
                if (!Arrays.equals(chain, builtChain)) {
                    checkServerTrusted(builtChain, authType);
                } else {
                    // Walks from the leaf at index 0 upward. Each certificate must be within its
                    // validity dates. Above the leaf, each must also be a CA (getBasicConstraints
                    // returns -1 otherwise), must allow certificate signing when key usage is
                    // present (bit 5, keyCertSign), and must have signed the certificate below it.
                    // A certificate found in the key store ends the walk, so a stored leaf needs
                    // only its own dates to pass.
                    for (int index = 0; index < chain.length; index++) {
                        X509Certificate certificate = builtChain[index];
                        certificate.checkValidity();
                        if (index > 0) {
                            if (certificate.getBasicConstraints() < 0) {
                                throw e;
                            }
                            boolean[] keyUsage = certificate.getKeyUsage();
                            if (keyUsage != null && (keyUsage.length <= 5 || !keyUsage[5])) {
                                throw e;
                            }
                            builtChain[index - 1].verify(certificate.getPublicKey());
                        }
                        if (isCertificateInKeyStore(certificate)) {
                            return;
                        }
                    }
                    throw e;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw  e;
            }
        }
    }

    private boolean isCertificateInKeyStore(X509Certificate certificate) throws KeyStoreException {
        String alias = keyStore.getCertificateAlias(certificate);
        return alias != null;
    }

    /**
     * Puts the root last and fills toward index 0 with each certificate's child. Given [root,
     * leaf, intermediate], the result is [leaf, intermediate, root]. If the walk finds fewer
     * children than slots, the leading slots stay null.
     */
    private X509Certificate[] buildCertificateChain(X509Certificate[] chain) {
        int size = chain.length;
        X509Certificate[] builtChain = new X509Certificate[size];
        List<X509Certificate> certificateList = Arrays.asList(chain);

        X509Certificate root = findRootCertificate(certificateList);

        int index = size - 1;
        builtChain[index] = root;

        X509Certificate child = root;
        while ((child = findChildCertificate(child, certificateList)) != null && index > 0) {
            builtChain[--index] = child;
        }

        return builtChain;
    }

    /**
     * The first certificate whose parent lookup finds nothing, or finds the certificate itself,
     * counts as the root; the result is null when none qualifies.
     */
    private X509Certificate findRootCertificate(List<X509Certificate> certificateList) {
        for (X509Certificate certificate : certificateList) {
            X509Certificate parent = findParentCertificate(certificate, certificateList);
            if (parent == null || parent.equals(certificate)) {
                return certificate;
            }
        }
        return null;
    }

    /**
     * Issuer and subject names are compared with Principal.equals and the first match wins, so
     * when a certificate has several children in the list only one is placed.
     */
    private X509Certificate findChildCertificate(X509Certificate certificate, List<X509Certificate> certificateList) {
        for (X509Certificate candidate : certificateList) {
            Principal principal = certificate.getSubjectDN();
            if (candidate.getIssuerDN().equals(principal) && !candidate.equals(certificate)) {
                return candidate;
            }
        }
        return null;
    }

    private X509Certificate findParentCertificate(X509Certificate certificate, List<X509Certificate> certificateList) {
        for (X509Certificate candidate : certificateList) {
            if (candidate.getSubjectDN().equals(certificate.getIssuerDN())) {
                return candidate;
            }
        }
        return null;
    }
}
