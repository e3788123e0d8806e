/*
 * Builds the Apache HttpClient used by every request class, but only after checking the target
 * URL: it must use https, name exactly the host api.service.example and carry no user-info part,
 * or a SecurityException is thrown. The client it returns has 10-second connect and read timeouts,
 * follows no redirects, makes no retries, and can open only https connections, with strict
 * host-name checking. Each call builds a new connection manager, so separate clients share no
 * pooled connections.
 */
package com.fennolor.sdk.http;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class BetaHttpsPolicy {
    public static DefaultHttpClient client(String url) {
        try {
            URI uri = new URI(url);
            if (!"https".equals(uri.getScheme())
                    || !"api.service.example".equals(uri.getHost())
                    || uri.getUserInfo() != null) {
                throw new SecurityException(
                        "BETA sensitive API requires approved HTTPS host");
            }
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            // With redirects off, a 3xx reply is returned as-is instead of being followed to a
            // host that the check above never saw.
            HttpClientParams.setRedirecting(params, false);
            SSLSocketFactory tls = SSLSocketFactory.getSocketFactory();
            tls.setHostnameVerifier(SSLSocketFactory
                    .STRICT_HOSTNAME_VERIFIER);
            SchemeRegistry schemes = new SchemeRegistry();
            schemes.register(new Scheme("https", tls, 443));
            ThreadSafeClientConnManager manager =
                    new ThreadSafeClientConnManager(params, schemes);
            DefaultHttpClient client =
                    new DefaultHttpClient(manager, params);
            DefaultHttpRequestRetryHandler retry =
                    new DefaultHttpRequestRetryHandler(0, false);
            client.setHttpRequestRetryHandler(retry);
            return client;
        } catch (URISyntaxException exception) {
            // The call itself throws, and the declared return type only lets this line be written
            // as a throw statement.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception leaves unchanged,
        // and the caller needs no throws clause.
        throw (T) thrown;
    }
}
