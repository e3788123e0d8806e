/*
 * Base for requests run as an AsyncTask. A subclass does the request in doInBackground and records
 * the outcome in stateCode and resultStr, and onPostExecute, which AsyncTask runs on the main
 * thread, turns them into one listener call. An empty stateCode means success and passes resultStr
 * to onResponse, and any other value goes to onError. The URL check in BetaHttpsPolicy runs inside
 * getHttpClient, so it happens on the background thread.
 */
package com.fennolor.sdk.http;

import android.os.AsyncTask;

import com.fennolor.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;

abstract public class HttpBaseAsync extends AsyncTask {
	private static final String TAG = "HttpBaseAsync";
	
	/**
	 * Subclasses hand these strings, not HTTP status codes, to the listener's onError.
	 */
	protected static final String eNetworkError = "info_msg_network_exception"; // 网络连接失败
    protected static final String eNetworkTimeout = "info_msg_network_timeout"; // 网络连接超时

	protected DefaultHttpClient mhttpClient = null;
	protected String url;
    /**
     * putAll copies the caller's entries, so changing the caller's table after construction does
     * not change this request.
     */
    protected Hashtable httpParams = new Hashtable();

	protected HttpResponseListener onResponse;

    /**
     * Success is marked by the empty string, and onPostExecute compares against "" to pick
     * onResponse or onError.
     */
    protected String stateCode = "";
    protected String resultStr = "";

	protected HttpBaseAsync(String url, Hashtable params, HttpResponseListener onResponse) {
		this.url = url;

        this.onResponse = onResponse;

		if (params != null) {
            httpParams.putAll(params);
		}
	}

	protected DefaultHttpClient getHttpClient(){
		return BetaHttpsPolicy.client(url);
	}

	/**
	 * Only status 200 is read, and readLine drops the line breaks, so a body of "a\nb" arrives as
	 * "ab". The method returns false for any other status or on a read failure, and the text is
	 * decoded with the platform default charset.
	 */
	protected boolean getResponse(HttpResponse response, StringBuffer strbuff)
	{
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String line = null;
            
            BufferedReader reader = null;
            try {
                reader = new BufferedReader (new InputStreamReader(response.getEntity().getContent()));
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
                        // Closing the reader also closes the entity's content stream, and a
                        // failure to close is ignored so it cannot hide a result already returned.
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
        	LogUtil.LogD(TAG  + "getResponse getStatusCode " + response.getStatusLine().getStatusCode() + " error !");
        }
        
        return false;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
        try {
            // A listener that throws is caught and logged here, so the cleanup below still runs.
            if ( stateCode.equals("")){
                onResponse.onResponse(resultStr);
            } else onResponse.onError(stateCode);

        }catch (Exception e){
            e.printStackTrace();
			LogUtil.LogD(TAG  + "onResponse Exception=" + e.getMessage());
        }
        // After delivery the client is dropped and onStop cancels the task, and a subclass can
        // override onStop to change that last step.
        mhttpClient = null;
        onStop();
	}

	protected void onStop() {
		this.cancel(true);
	}


}
