// Stand-in for the AMap v1 map SDK (com.amap.mapapi, no served artifact): something drawn over the
// map.
package com.amap.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(com.amap.mapapi.core.GeoPoint point, MapView mapView) {
        return false;
    }
}
