/*
 * Holds one shared set of user and publish strings: RegisterUserInfo fills all five at once, and
 * the getters return them, or null before registration.
 */
package com.fennolor.util.live;

public class UserInfoManager {
	
	private static UserInfoManager instance = null;
	private String userName;
	private String userId;
	private String publishChannel;
	private String publishTitle;
	private String publishStreamId; 
	
	/**
	 * Creates the instance lazily and checks again inside the class lock, so two first calls made
	 * together build only one instance.
	 */
	public static UserInfoManager getInstance() {
		if (instance == null) {
			synchronized (UserInfoManager.class) {
				if (instance == null) {
					instance = new UserInfoManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Each call overwrites all five values, including with null.
	 */
	public void RegisterUserInfo(
			String userName,
            String userId,
            String publishChannel,
            String publishTitle,
            String publishStreamId) {
		this.userName = userName;
		this.userId = userId;
		this.publishChannel = publishChannel;
		this.publishTitle = publishTitle;
		this.publishStreamId = publishStreamId;
	}
	
	public String getPublishChannel() {
		return this.publishChannel;
	}
	
	public String getPublishTitle() {
		return this.publishTitle;
	}
	
	public String getPublishStreamId() {
		return this.publishStreamId;
	}
	
	public String getUserId() {
		return this.userId;
	}

	public String getUserName() {
		return this.userName;
	}
}
