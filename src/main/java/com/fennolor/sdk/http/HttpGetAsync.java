/*
 * Sends a GET as an AsyncTask. doInBackground appends the encoded parameters to the URL, sets the
 * Host header, runs the request through the policy client and stores the outcome in stateCode and
 * resultStr for onPostExecute to report. A connect timeout gives eNetworkTimeout. A non-200
 * status, a read failure, a URL the policy rejects or any other exception gives eNetworkError. The
 * constructor is protected, so HttpUtil.httpGetAsync and other code in this package create it.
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

public class HttpGetAsync extends HttpBaseAsync {


	protected HttpGetAsync(String url, Hashtable params, HttpResponseListener onResponse) {
		super(url, params, onResponse);
	}

	/**
	 * Builds "k1=v1&k2=v2" with each value URL-encoded in UTF-8 and each key appended as-is, in
	 * Hashtable iteration order, not insertion order. For {a:"x y"} the loop gives "a=x+y&", and
	 * the last step trims it to "a=x+y".
	 */
	private String formatParams() throws UnsupportedEncodingException {

		if (httpParams.isEmpty()){
			return "";

		}

		//格式 "name1=value1&name2=value2..."
		StringBuffer getParams = new StringBuffer("");
        Set keys = httpParams.entrySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
        	Map.Entry entry = (Map.Entry) i.next();
        	getParams.append((String)entry.getKey()).append("=");
        	String value = (String)entry.getValue();
        	if (value != null) {
        		getParams.append(URLEncoder.encode(value, "UTF-8")).append("&");
        	} else getParams.append("&");
		}
        
        // The empty table returned early, so the buffer ends with '&' here and removing the last
        // character is always in range.
        getParams.deleteCharAt(getParams.length()-1);

        return getParams.toString();
    }



	@Override
	protected Object doInBackground(Object[] params) {
		HttpGet get = null;
        try {
            String formatUrl = "";
            if (httpParams.isEmpty()){
				formatUrl = url;
            }
            else{
				formatUrl = url + "?" + formatParams();
			}
			get = new HttpGet(formatUrl);

            String aliyun_HttpDnsUrl = HttpConstant.getAliyun_HttpDnsUrl();

            // The Host header is set to the configured server host unless the URL contains the
            // configured HTTP-DNS URL. When that setting is null or empty, the header is always
            // set.
            if (aliyun_HttpDnsUrl!=null&&!aliyun_HttpDnsUrl.isEmpty())
            {
                if (!formatUrl.contains(aliyun_HttpDnsUrl))
                {
                    get.setHeader("Host",HttpConstant.getZlSvrHost());
                }

            } else {
                get.setHeader("Host",HttpConstant.getZlSvrHost());
            }
            
            // A SecurityException from the URL check lands in the general catch below and becomes
            // eNetworkError.
            HttpResponse response = getHttpClient().execute(get);

            StringBuffer strbuff = new StringBuffer("");

            if (getResponse(response, strbuff)){

                stateCode = "";
                resultStr = strbuff.toString();


            } else {
				// abort releases the connection without reading the rest of the entity.
				get.abort();
                stateCode = eNetworkError;
			
            }
            
        } catch (ConnectTimeoutException ct) {
			if (get != null) {
				get.abort();
			}
        	// Here params is the method's argument array, which hides the field, so the log shows
        	// that array and not the request parameters.
        	LogUtil.LogD("HttpGetClassTimeoutException url=" + url + ",params=" + params);
            LogUtil.LogE("HttpGetClass", ct);
            stateCode = eNetworkTimeout;

        } catch (Exception e) {
			if (get != null) {
				get.abort();
			}
        	LogUtil.LogD("HttpGetClassException url=" + url + ",params=" + params);
            LogUtil.LogE("HttpGetClass", e);
            stateCode = eNetworkError;

        } 
		
		// The return value is ignored, and the outcome reaches onPostExecute only through
		// stateCode and resultStr.
		return null;
	}



}
