package com.fennolor.sharesdk;

import android.app.Activity;

/**
 * Content for one share: the share type (2001-2004), the platform it goes to (1001-1003), and
 * the share itself.
 */
public abstract class ZLThirdSDKShareInfo {
    public abstract int getType();

    public abstract int getPlatform();

    public abstract void share(Activity activity, ZLThirdSDKShareCallback callback);
}
