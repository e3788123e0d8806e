/*
 * Sends a form POST as an AsyncTask. doInBackground turns the parameters into UTF-8 form pairs,
 * sets the Host header unless the URL contains the HTTP-DNS URL, runs the request through the
 * policy client and stores the outcome in stateCode and resultStr. A connect timeout gives
 * eNetworkTimeout, and every other failure gives eNetworkError, with nothing logged on these
 * paths.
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

public class HttpPostAsync extends HttpBaseAsync {




	protected HttpPostAsync(String url, Hashtable params, HttpResponseListener onResponse) {
		super(url, params, onResponse);
	}


	@Override
	protected Object doInBackground(Object[] params) {
		HttpPost post = null;
        try {
			// Each table entry becomes one form pair, in Hashtable iteration order.
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			Set keys = httpParams.entrySet();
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
			
			String aliyun_HttpDnsUrl = HttpConstant.getAliyun_HttpDnsUrl();
			
			// This is the same Host rule as HttpGetAsync, except the raw URL is tested because
			// POST puts no query string on it.
			if (aliyun_HttpDnsUrl!=null&&!aliyun_HttpDnsUrl.isEmpty())
			{
				if (!url.contains(aliyun_HttpDnsUrl))
				{
					post.setHeader("Host",HttpConstant.getZlSvrHost());	
				}

			} else {
				post.setHeader("Host",HttpConstant.getZlSvrHost());
			}

			// The body is application/x-www-form-urlencoded in UTF-8, so {a:"x y"} is sent as
			// "a=x+y".
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));

			HttpResponse response = getHttpClient().execute(post);
			StringBuffer strbuff = new StringBuffer("");
	        if (getResponse(response, strbuff)){

				stateCode = "";
				resultStr = strbuff.toString();


			} else {
				post.abort();
				stateCode = eNetworkError;
				// Every failure path clears resultStr, so onError is the only call made.
				resultStr = "";

			}

        } catch (ConnectTimeoutException ct) {
        	if (post != null) {
        		post.abort();
        	}
        	stateCode = eNetworkTimeout;
			resultStr = "";

        } catch (Exception e) {
        	if (post != null) {
        		post.abort();
        	}
        	stateCode = eNetworkError;
			resultStr = "";

		}
		
		return null;
	}


}
