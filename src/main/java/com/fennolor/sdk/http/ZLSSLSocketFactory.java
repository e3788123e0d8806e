package com.fennolor.sdk.http;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ZLSSLSocketFactory extends SSLSocketFactory {

    public ZLSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // A null keystore makes the parent use the default trust store, and the truststore
        // argument is not passed on. Hostnames must match strictly.
        super((KeyStore) null);
        setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }
    
    /**
     * Hides the parent's static method and returns the library default factory, not a
     * ZLSSLSocketFactory.
     */
    public static SSLSocketFactory getSocketFactory ()
    {
        return SSLSocketFactory.getSocketFactory();
    }

}
