/*
 * Base for requests run as a Runnable. A subclass's run does the request on whatever thread
 * executes it and calls the listener directly from that thread, with no hop to the main thread. It
 * holds the URL, a copy of the parameters and the listener, gets each client from BetaHttpsPolicy,
 * and reads a status-200 body with getResponse.
 */
package com.fennolor.sdk.http;

import com.fennolor.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;

abstract public class HttpBaseClass implements Runnable {
	private static final String TAG = "HttpBaseClass";
	
	protected static final String eNetworkError = "info_msg_network_exception"; // 网络连接失败
    protected static final String eNetworkTimeout = "info_msg_network_timeout"; // 网络连接超时

	protected String url;
    /**
     * The constructor fills this with a copy of the caller's entries, so later changes to the
     * caller's table are not seen here.
     */
    protected Hashtable params = new Hashtable();

	protected HttpResponseListener onResponse;

	protected HttpBaseClass(String url, Hashtable params, HttpResponseListener onResponse) {
		this.url = url;

        this.onResponse = onResponse;

		if (params != null) {
            this.params.putAll(params);
		}
	}
	
	protected DefaultHttpClient getHttpClient(){
		return BetaHttpsPolicy.client(url);
	}

	/**
	 * The body is read only for status 200, with line breaks dropped, and false for any other
	 * status or a read failure tells run to report eNetworkError.
	 */
	protected boolean getResponse(HttpResponse response, StringBuffer strbuff)
	{
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String line = null;
            
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = reader.readLine()) != null) {
                    strbuff.append(line);
                }
                
                LogUtil.LogD(TAG + "Http Response = " + strbuff.toString());
                return true;
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.LogD(TAG + "getResponse Exception=" + e.getMessage());
            }finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
        	// Unlike the AsyncTask variant, this logs at error level and leaves out the status
        	// code.
        	LogUtil.LogE(TAG  + "getResponse getStatusCode error !");
        }
        
        return false;
	}
	

}
