/*
 * Sends one MsgInfo to a log server through the shared HttpClientManager client as three fields:
 * gameId, a fixed serverId of "1" and msg. The fields go either as GET query parameters or as a
 * UTF-8 form POST. The GET and POST senders report through the listener's onResponse or onError.
 * The start methods run those senders on a new thread each, through HttpSendThread, while
 * synchSendHttpPostMsg returns a boolean instead. All three senders lock on the class, so only one
 * request is in flight at a time across threads.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * http 请求发送类
 * 
 */
public class HttpRequestUtil {
	/**
	 * Codes passed to onError: the timeout code for a ConnectTimeoutException, and the network
	 * code for a non-200 status, an unreadable body or any other exception.
	 */
	public  final static String eNetworkError = "info_msg_network_error";
	public  final static String eNetworkTimeout = "info_msg_network_timeout";
	private final static String TAG = HttpRequestUtil.class.getSimpleName();

	/**
	 * Succeeds only on status 200. It joins the body lines into responseContent with the line
	 * breaks dropped, so "a\nb" becomes "ab", and decodes with the platform default charset. A
	 * read failure returns false after the reader is closed.
	 */
	protected static boolean getResponse(HttpResponse response, StringBuffer responseContent) {
	
		
		if (response.getStatusLine().getStatusCode() != 200) {
			Log.e(TAG,"getResponse getStatusCode error !");	
			return false;
		} 	
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
			        new InputStreamReader(response.getEntity().getContent()));
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				responseContent.append(line);
			}
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally{
			if(reader!=null){
				try {
				reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	static void sendHttpGetMsg(String url, String host, MsgInfo msgInfo,
			HttpRequestResponseListener responseListener) {
		// The class lock serialises this with both POST senders, so one slow request delays every
		// other send.
		synchronized (HttpRequestUtil.class) {
		  //防呆处理 
		   if(url == null || url.trim().length()==0 || host == null 
				   || host.trim().length()==0||msgInfo ==null||msgInfo.getMsgVal() ==null 
				   || responseListener ==null ){
			   // An empty or blank url or host, a null message, a null msg value or a null
			   // listener returns without calling the listener.
			   Log.e(TAG,"HttpRequestUtil sendHttpGetMsg param error !");
			   return;
		   }
		 HttpGet httpGet = null; 
		 try {
			String gameId = msgInfo.getGameId();
			// Only msg is URL-encoded as UTF-8; gameId is appended to the query as it is.
			String msgVal = URLEncoder.encode(msgInfo.getMsgVal(),"UTF-8");
			String serverId = "1";// 当前不需要,默认1
			String biParams = "?gameId=" + gameId + "&serverId=" + serverId
					+ "&msg=" + msgVal;

			httpGet = new HttpGet(url + biParams);
			// The given host replaces the Host header that would otherwise come from url.
			httpGet.setHeader("Host",host);
			HttpResponse httpResponse = HttpClientManager.getInstance().getHttpClient().execute(httpGet);
			StringBuffer responseContent = new StringBuffer("");
			if (getResponse(httpResponse, responseContent)) {
				responseListener.onResponse(responseContent.toString(),msgInfo);
			} else {
				responseListener.onError(eNetworkError, msgInfo);
			}

		} catch (ConnectTimeoutException conn) {
			conn.printStackTrace();
			responseListener.onError(eNetworkTimeout,msgInfo);
			Log.e(TAG,"sendHttpGetMsg ConnectTimeoutException "+msgInfo);
		} catch (Exception exception) {
			exception.printStackTrace();
			responseListener.onError(eNetworkError, msgInfo);
			Log.e(TAG,"sendHttpGetMsg Exception "+msgInfo);
		} finally {
			if (null != httpGet){
				// Runs on every path, including after a successful read, so the request is always
				// ended on the shared client.
				httpGet.abort();
			}
		}
	  }
	}

	static void sendHttpPostMsg(String url, String host, MsgInfo msgInfo,
			HttpRequestResponseListener responseListener) {
		synchronized (HttpRequestUtil.class) {	

		//防呆处理
		if(url == null || url.trim().length()==0 || host == null 
				   || host.trim().length()==0||msgInfo ==null||msgInfo.getMsgVal() ==null 
				   || responseListener ==null ){
			Log.e(TAG,"HttpRequestUtil sendHttpPostMsg param error ! url="+url);
			return;
		}
		
		HttpPost httpPost = null;
		try {
			// The fields match the GET's but go in a form body; UrlEncodedFormEntity encodes them,
			// so msg is not encoded beforehand.
			httpPost = new HttpPost(url);
			httpPost.setHeader("Host", host);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameId", msgInfo.getGameId()));
			String serverId = "1";// 当前不需要,默认1
			params.add(new BasicNameValuePair("serverId", serverId));
			params.add(new BasicNameValuePair("msg", msgInfo.getMsgVal()));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = HttpClientManager.getInstance().getHttpClient().execute(httpPost);
			StringBuffer responseContent = new StringBuffer("");
			if (getResponse(httpResponse, responseContent)) {
				responseListener.onResponse(responseContent.toString(),msgInfo);
			} else {
				responseListener.onError(eNetworkError, msgInfo);
			}

		} catch (ConnectTimeoutException conn) {
			conn.printStackTrace();
			responseListener.onError(eNetworkTimeout,msgInfo);
			Log.e(TAG,"sendHttpPostMsg ConnectTimeoutException "+msgInfo);
		} catch (Exception exception) {
			exception.printStackTrace();
			responseListener.onError(eNetworkError, msgInfo);
			Log.e(TAG,"sendHttpPostMsg Exception "+msgInfo);
		} finally {
			if (null != httpPost){
				httpPost.abort();	
			}
		}
	  }
	}

	static void startHttpGetRequest(String url, String host, MsgInfo msgInfo,
			HttpRequestResponseListener responseListener) {
		// Each call starts its own unpooled thread, but the class lock still makes those threads
		// send one after another.
		Thread t = new Thread(new HttpSendThread(url, host, msgInfo,
				responseListener, true));
		t.start();
	}

	static void startHttpPostRequest(String url, String host, MsgInfo msgInfo,
			HttpRequestResponseListener responseListener) {
		Thread t = new Thread(new HttpSendThread(url, host, msgInfo,
				responseListener, false));
		t.start();
	}
	
	
	/**
	 * Same POST as sendHttpPostMsg but runs on the caller's thread and needs no listener. It
	 * returns true only for a 200 response whose body was read, and the body itself is discarded.
	 */
	public static boolean synchSendHttpPostMsg(String url, String host, MsgInfo msgInfo){
	
		synchronized (HttpRequestUtil.class) {
		//防呆处理	
		if(url == null || url.trim().length()==0 || host == null 
				   || host.trim().length()==0||msgInfo ==null||msgInfo.getMsgVal() ==null ){
			Log.e(TAG,"HttpRequestUtil sendHttpPostMsg param error ! url="+url);
			return false;
		}

		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(url);
			httpPost.setHeader("Host", host);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameId", msgInfo.getGameId()));
			String serverId = "1";// 当前不需要,默认1
			params.add(new BasicNameValuePair("serverId", serverId));
			params.add(new BasicNameValuePair("msg", msgInfo.getMsgVal()));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = HttpClientManager.getInstance().getHttpClient().execute(httpPost);
			StringBuffer responseContent = new StringBuffer("");
			return getResponse(httpResponse, responseContent);

		} catch (ConnectTimeoutException conn) {
			conn.printStackTrace();
			Log.e(TAG,"sendHttpPostMsg ConnectTimeoutException "+msgInfo);
		} catch (Exception exception) {
			exception.printStackTrace();		
			Log.e(TAG,"sendHttpPostMsg Exception "+msgInfo);
		} finally {
			if (null != httpPost){
				httpPost.abort();	
			}
		}
		return false;
	 }
	}

	/**
	 * HTTP发送线程的线程类
	 * 
	 */
	static class HttpSendThread implements Runnable {
		/**
		 * 构造方法
		 */
		public HttpSendThread(String url, String host,MsgInfo msgInfo,
				HttpRequestResponseListener responseListener, boolean httpType) {
			super();
			this.url = url;
			this.host = host;
			this.msgInfo = msgInfo;
			this.httpType = httpType;
			this.responseListener = responseListener;
		}

		@Override
		public void run() {
			// httpType 为 true 时发送 GET 请求,否则发送 POST 请求
			if (httpType) {
				// httpType true selects GET; false selects POST.
				HttpRequestUtil.sendHttpGetMsg(url,host, msgInfo, responseListener);
			} else {
				HttpRequestUtil.sendHttpPostMsg(url, host,msgInfo,responseListener);
			}
		}

		protected String url;
		protected String host;
	    protected MsgInfo msgInfo;
		protected boolean httpType;
		protected HttpRequestResponseListener responseListener;
	}

}
