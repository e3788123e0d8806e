/*
 * Public entry points for the four request types. Each method checks that url, params and the
 * listener are non-null, then starts a request on a new Thread, where the listener is called on
 * that thread, or as an AsyncTask, where it is called on the main thread. When an argument is
 * null, no request is sent. params must be non-null even for a GET with no parameters, so pass an
 * empty Hashtable there.
 */
package com.fennolor.sdk.http;

import com.fennolor.sdk.util.LogUtil;

import java.util.Hashtable;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public static void httpGet(String url, Hashtable params, HttpResponseListener onResponse) {
        if (url == null || params == null || onResponse==null) {
            if (onResponse!=null){
                // Here onError gets a message text instead of one of the error keys, so a listener
                // can receive either kind of value.
                onResponse.onError(TAG + " httpGet url or params or onResponse is null !");
            }

            LogUtil.LogE(TAG + " httpGet url or params is null !");
            return;
            
        }

        // Every call starts a new thread.
        new Thread(new HttpGetClass(url, params, onResponse)).start();

    }

    public static void httpGetAsync(String url, Hashtable params, HttpResponseListener onResponse) {
        if (url == null || params == null || onResponse==null) {
            if (onResponse!=null){
                onResponse.onError(TAG + " httpGet url or params or onResponse is null !");
            }

            LogUtil.LogE(TAG + " httpGet url or params is null !");
            return;

        }

        // AsyncTask.execute must be called on the UI thread.
        new HttpGetAsync(url, params, onResponse).execute();


    }

    public static void httpPost(String url, Hashtable params, HttpResponseListener onResponse) {
        if (url == null || params == null  || onResponse==null) {
            if (onResponse!=null){
                onResponse.onError(TAG + " httpPost url or params or onResponse is null !");
            }

            LogUtil.LogE(TAG + " httpPost url or params is null !");
            return;
        }

        new Thread(new HttpPostClass(url, params, onResponse)).start();
    }

    public static void httpPostAsync(String url, Hashtable params, HttpResponseListener onResponse) {
        if (url == null || params == null  || onResponse==null) {
            if (onResponse!=null){
                onResponse.onError(TAG + " httpPost url or params or onResponse is null !");
            }

            LogUtil.LogE(TAG + " httpPost url or params is null !");
            return;
        }

        // A task instance can run only once, which is why each call creates a new one.
        new HttpPostAsync(url, params, onResponse).execute();

    }


}
