// Stand-in for the pre-2.0 AMap location SDK (not served; the served 3.8.0 SDK has another API): the listener of location fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
