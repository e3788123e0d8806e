/*
 * Builds one Apache HttpClient eagerly in a static field and returns it to every caller. It uses a
 * thread-safe connection manager, plain sockets on port 80 and the default SSL factory on port
 * 443, and 10-second connect and read timeouts.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * The one HttpClient that all BI-log requests share: thread-safe, http and https, 10 s timeouts.
 */
class HttpClientManager {
	/**
	 * Milliseconds; used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 10 * 1000;
	private static final HttpClientManager instance = new HttpClientManager();
	private final HttpClient httpClient;

	private HttpClientManager() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// ThreadSafeClientConnManager lets several threads run requests on this one client at the
		// same time.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	static HttpClientManager getInstance() {
		return instance;
	}

	HttpClient getHttpClient() {
		return httpClient;
	}
}
