/*
 * Sends a form POST on the calling thread. run turns the parameters into UTF-8 form pairs, always
 * sets the Host header, runs the request through the policy client and calls the listener on that
 * same thread. A connect timeout reports eNetworkTimeout, and a non-200 status, a read failure, a
 * rejected URL or any other exception reports eNetworkError.
 */
package com.fennolor.sdk.http;

import com.fennolor.sdk.constant.HttpConstant;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class HttpPostClass extends HttpBaseClass {

	public HttpPostClass(String url, Hashtable params, HttpResponseListener onResponse) {
		super(url, params, onResponse);

	}
	
	@Override
	public void run() {
		HttpPost post = null;
        try {
			// The pairs follow Hashtable iteration order.
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			Set keys = params.entrySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String value = (String) entry.getValue();
				if (value != null) {
					form.add(new BasicNameValuePair((String) entry.getKey(), value));
				} else {
					form.add(new BasicNameValuePair((String) entry.getKey(), ""));
				}
			}
			
			post = new HttpPost(url);
			// Unlike HttpPostAsync, the Host header is set for every URL.
			post.setHeader("Host",HttpConstant.getZlSvrHost());
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));

			HttpResponse response = getHttpClient().execute(post);
			StringBuffer strbuff = new StringBuffer("");
	        if (this.getResponse(response, strbuff)) {

	        	// The listener runs on the worker thread, not the main thread.
	        	this.onResponse.onResponse(strbuff.toString());
	        	
			} else {
				post.abort();
				this.onResponse.onError(eNetworkError);
			}

        } catch (ConnectTimeoutException ct) {
        	if (post != null) {
        		post.abort();
        	}
        	this.onResponse.onError(eNetworkTimeout);

        } catch (Exception e) {
        	if (post != null) {
        		post.abort();
        	}
        	this.onResponse.onError(eNetworkError);

		} 
	}
	

}
