/* Stand-in for the AMap (Gaode) location SDK, which can't be had here: one fix, or an error code. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No error. */
    public static final int LOCATION_SUCCESS = 0;
    /** The app may not read the location. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    private final int mErrorCode;

    public AMapLocation(Location fix, int errorCode) {
        super(fix);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
