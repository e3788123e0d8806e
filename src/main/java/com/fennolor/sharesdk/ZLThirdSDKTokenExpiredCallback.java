package com.fennolor.sharesdk;

/**
 * Told when a stored token had expired: the refreshed token, or null when the refresh failed,
 * and the uid of the account.
 */
public interface ZLThirdSDKTokenExpiredCallback {
    void onExpired(String newToken, String uid);
}
