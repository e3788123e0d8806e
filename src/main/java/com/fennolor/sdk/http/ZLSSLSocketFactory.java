/*
 * Subclass of Apache's SSLSocketFactory whose constructor turns on strict host-name verification.
 * The static getSocketFactory hides the superclass method and returns the library's default
 * factory, not an instance of this class. RejectingTrustManager is an X509TrustManager that
 * refuses every certificate chain, for both client and server checks.
 */
package com.fennolor.sdk.http;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ZLSSLSocketFactory extends SSLSocketFactory {

    public ZLSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super((KeyStore) null);
        // Strict verification requires the host name to match the certificate and lets a wildcard
        // cover only one label.
        setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }
    
    public static SSLSocketFactory getSocketFactory ()
    {
        // Callers of this method get the library default, without this class's constructor
        // settings.
        return SSLSocketFactory.getSocketFactory();
    }

    /**
     * Both check methods always throw, so a TLS context that trusts through this manager fails
     * every handshake that reaches a certificate check.
     */
    static class RejectingTrustManager implements X509TrustManager {

        final ZLSSLSocketFactory outer;
        RejectingTrustManager(ZLSSLSocketFactory zlsslSocketFactory) {
            this.outer = zlsslSocketFactory;
        }


        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            throw new CertificateException();

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            throw new CertificateException();

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

}
