/*
 * Sends a GET on the calling thread. run appends the encoded parameters to the URL, always sets
 * the Host header, runs the request through the policy client and calls the listener directly. A
 * connect timeout reports eNetworkTimeout. A non-200 status, a read failure, a rejected URL or any
 * other exception reports eNetworkError.
 */
package com.fennolor.sdk.http;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpGetClass extends HttpBaseClass {

	public HttpGetClass(String url, Hashtable params, HttpResponseListener onResponse) {
		super(url, params, onResponse);
	}

	/**
	 * Gives "k1=v1&k2=v2" with values URL-encoded as UTF-8 and keys unencoded. For {a:"1&2"} it
	 * gives "a=1%262", and the trailing '&' is trimmed after the loop.
	 */
	private String formatParams() throws UnsupportedEncodingException {

		if (params.isEmpty()){
			return "";
		}

		//格式 "name1=value1&name2=value2..."
		StringBuffer getParams = new StringBuffer("");
        Set keys = params.entrySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
        	Map.Entry entry = (Map.Entry) i.next();
        	getParams.append((String)entry.getKey()).append("=");
        	String value = (String)entry.getValue();
        	if (value != null) {
        		getParams.append(URLEncoder.encode(value, "UTF-8")).append("&");
        	} else getParams.append("&");
		}
        
        getParams.deleteCharAt(getParams.length()-1);
        
        return getParams.toString();
    }
	
	@Override
	public void run() {
		HttpGet get = null;
        try {
            String formatUrl = "";

            if (params.isEmpty()){
                formatUrl = url;

            }else{
                formatUrl = url + "?" + formatParams();
            }
            
			get = new HttpGet(formatUrl);
			// Unlike HttpGetAsync, the Host header is set whatever the URL holds.
			get.setHeader("Host",HttpConstant.getZlSvrHost());
			
			HttpResponse response = getHttpClient().execute(get);

            StringBuffer strbuff = new StringBuffer("");

            // Both listener calls run on the thread executing run, so a caller that touches the UI
            // must switch threads itself.
            if (this.getResponse(response, strbuff)) {
                this.onResponse.onResponse(strbuff.toString());

            } else {
				get.abort();
                this.onResponse.onError(eNetworkError);
			
            }
            
        } catch (ConnectTimeoutException ct) {
			if (get != null) {
				get.abort();
			}
        	// params here is the field table, so the log line includes the parameter values.
        	LogUtil.LogD("HttpGetClassTimeoutException url=" + url + ",params=" + params);
            LogUtil.LogE("HttpGetClass", ct);
            this.onResponse.onError(eNetworkTimeout);

        } catch (Exception e) {
			if (get != null) {
				get.abort();
			}
        	LogUtil.LogD("HttpGetClassException url=" + url + ",params=" + params);
            LogUtil.LogE("HttpGetClass", e);
            this.onResponse.onError(eNetworkError);

        } 

	}


}
