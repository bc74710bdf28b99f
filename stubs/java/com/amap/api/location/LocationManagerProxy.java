// Stand-in for the pre-2.0 AMap location SDK (not served; the served 3.8.0 SDK has another API): location requests; this machine has no location provider, so no fix is ever delivered.
package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private static LocationManagerProxy sInstance;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private boolean gpsEnable = true;

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationManagerProxy();
        }
        return sInstance;
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        requestLocationData(provider, minTime, minDistance, listener);
    }

    /** No provider ("gps", "network", "lbs") is enabled on this machine. */
    public boolean isProviderEnabled(String provider) {
        return false;
    }

    /** No provider has a fix on this machine. */
    public AMapLocation getLastKnownLocation(String provider) {
        return null;
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }
}
