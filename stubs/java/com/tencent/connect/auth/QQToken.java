/*
 * Stand-in for the QQ open SDK (login and share through the QQ app): a plain replacement with only
 * the members this project calls. See stubs/java/com/tencent/tauth/Tencent.java.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTimeInSecond;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        mExpireTimeInSecond = System.currentTimeMillis() / 1000 + Long.parseLong(expiresIn);
    }

    /** The time (seconds since the epoch) the token expires at. */
    public long getExpireTimeInSecond() {
        return mExpireTimeInSecond;
    }

    /** Login through the QQ app. */
    public int getAuthSource() {
        return 2;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mAccessToken.length() > 0 && mOpenId != null
                && System.currentTimeMillis() / 1000 < mExpireTimeInSecond;
    }

    @Override
    public String toString() {
        return "{\"appid\":\"" + mAppId + "\",\"openid\":\"" + mOpenId + "\",\"access_token\":\""
                + mAccessToken + "\",\"expires_time\":" + mExpireTimeInSecond + "}";
    }
}
