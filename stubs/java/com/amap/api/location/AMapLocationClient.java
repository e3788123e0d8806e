/*
 * Stand-in for the AMap (Gaode) location SDK, which can't be had here: the device's location,
 * handed on to Android's LocationManager (GPS provider, at the option's interval). Without the
 * location permission it reports error 12 instead, as the SDK does.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient implements LocationListener {
    private final Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            final AMapLocation error = new AMapLocation(new Location(LocationManager.GPS_PROVIDER),
                    AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (mListener != null) {
                        mListener.onLocationChanged(error);
                    }
                }
            });
            return;
        }
        // This stub asks only the GPS provider and ignores the option's location mode. The AMap
        // client in high-accuracy mode also uses network positioning.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.interval, 0, this,
                Looper.getMainLooper());
    }

    public void stopLocation() {
        locationManager().removeUpdates(this);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null) {
            mListener.onLocationChanged(new AMapLocation(location, AMapLocation.LOCATION_SUCCESS));
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
