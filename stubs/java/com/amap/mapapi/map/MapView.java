// Stand-in for the AMap v1 map SDK (com.amap.mapapi, no served artifact): a view with a centre,
// a zoom level and overlays drawn in order (no map tiles).
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    int mZoom = 10;
    GeoPoint mCenter;
    private boolean mBuiltInZoomControls;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this, false);
        }
    }
}
