// Stand-in for the pre-2.0 AMap location SDK (not served; the served 3.8.0 SDK has another API): a location fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }
}
