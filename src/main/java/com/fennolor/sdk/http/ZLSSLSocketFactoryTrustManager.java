package com.fennolor.sdk.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Rejects every certificate in both directions, so any TLS handshake that uses this manager fails.
 */
class ZLSSLSocketFactoryTrustManager implements X509TrustManager {

    final ZLSSLSocketFactory outer;
    ZLSSLSocketFactoryTrustManager(ZLSSLSocketFactory zlsslSocketFactory) {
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

    /**
     * Returns null, so no accepted issuers are advertised.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
