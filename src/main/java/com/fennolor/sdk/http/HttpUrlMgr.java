/*
 * Holds a lazily created single instance, which getInstance builds under a lock on the class after
 * a second null check.
 */
package com.fennolor.sdk.http;

public class HttpUrlMgr {
	
	private static final String TAG = "HttpUrlMgr";
	
	private static HttpUrlMgr instance = null;
	

	private static String curHttpUrl = "";

	


	public static HttpUrlMgr getInstance(){
		if (instance == null) {
			synchronized (HttpUrlMgr.class) {
				if (instance == null) {
					instance = new HttpUrlMgr();
				}				
			}
		}
		return instance;
	}
	


}
