package au.com.melnelin.urhome.utils;

import android.content.res.Resources;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import retrofit.client.OkClient;

/**
 * Builder to create a certificate pinned http client
 */
public class PinnedClientBuilder {

    /**
     * One client is shared. Each pinCertificates call replaces its socket factory, so the last
     * call wins.
     */
    protected OkHttpClient httpClient = new OkHttpClient();

    /**
     * Pin certificates from the given InputStream.
     *
     * These certificates will be used both to verify identity of the server you connect
     * to and to offer up as a client-side certificate.
     *
     * This implementation defaults to use BouncyCastle's BKS keystore
     *
     * @param is between this and pinCertificates(Resources,int) it is your responsibility to close the input stream
     */
    public PinnedClientBuilder pinCertificates(InputStream is, char[] pin) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException,
            UnrecoverableKeyException, KeyManagementException {

        // BKS is the BouncyCastle key store type available on Android.
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(is, pin);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same key store supplies both the client key material and the trust decisions.
        TrustManager[] keyStoreTrustManagers = new TrustManager[]{new KeyStoreTrustManager(keyStore)};
        // The pin both opens the store and unlocks its private keys, so the two must share one
        // password.
        kmf.init(keyStore, pin);

        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use its default source.
        context.init(kmf.getKeyManagers(), keyStoreTrustManagers, null);

        // Strict matching applies to every host this client connects to.
        httpClient.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        httpClient.setSslSocketFactory(context.getSocketFactory());

        return this;
    }

    /**
     * The same as pinCertificates(InputStream, char[]) but inputstream is gained from
     * passed in resources
     */
    public PinnedClientBuilder pinCertificates(Resources res, int id, char[] pin)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException,
            UnrecoverableKeyException, KeyManagementException {
        // The opened stream is closed once the certificates have been pinned.
        InputStream inputStream = res.openRawResource(id);
        try {
            return pinCertificates(inputStream, pin);
        } finally {
            inputStream.close();
        }
    }

    public OkClient build() {
        return new OkClient(httpClient);
    }
}
