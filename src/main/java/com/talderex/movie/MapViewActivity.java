/*
 * Shows a map with one numbered marker for each cinema passed in the launching intent, plus a
 * marker for the user's last known location. onCreate reads the cinema list and an optional
 * selected cinema from the intent, takes the last location from the shared provider, then calls
 * displayMap once to build both overlays. When the selected cinema's id matches a listed cinema,
 * that cinema's marker gets focus; otherwise the user's own marker does.
 */
package com.talderex.movie;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.ImageUtils;
import com.talderex.movie.widget.DouBanItemizedOverlay;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import natalya.graphics.BitmapUtils;
import natalya.log.NLog;

public class MapViewActivity extends MapActivity {
	private static final String TAG = MapViewActivity.class.getName();
	
	private MapView mMapView;
	/**
	 * Marker of the listed cinema whose id matches mCinema; it stays null when no cinema was
	 * passed or none matches, which sends focus to the user's location instead.
	 */
	private OverlayItem mOverlayItem;
	private Cinemas mCinemas;
	private OAuthDataProvider mProvider;
	private MyLocation mLocation;
	private Cinema mCinema;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.act_near_cinema);
    	mCinemas = getIntent().getParcelableExtra("cinemas");
    	// A missing extra becomes an empty list, so displayMap adds no cinema markers and still
    	// shows the user's location.
    	if (mCinemas == null){
    		mCinemas = new Cinemas();
    	}
    	mCinema = getIntent().getParcelableExtra("cinema");
    	if (mCinema != null){
    		NLog.d(TAG,"cinema.id="+mCinema.title);
    	}
        mProvider = OAuthDataProvider.getInstance(this);
        mLocation = mProvider.getLastLocation();
        mMapView = (MapView)findViewById(R.id.mv_map);
        displayMap();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void displayMap(){
		mMapView.setBuiltInZoomControls(true);
        List<Overlay> mapOverlays = mMapView.getOverlays();
        // Clearing first keeps a repeated call from stacking duplicate overlays on the map.
        mapOverlays.clear();
        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_map_marker);
        DouBanItemizedOverlay itemizedOverlay = new DouBanItemizedOverlay(drawable1,mMapView);
        itemizedOverlay.setCinemas(mCinemas);
        for (int i = 0; i < mCinemas.cinemas.size(); i++){
        	Cinema cinema = mCinemas.cinemas.get(i);
        	// Coordinates become whole microdegrees: a latitude of 39.915 becomes 39915000, and
        	// the int cast drops anything past six decimals.
        	GeoPoint point = new GeoPoint((int)(cinema.location.coordinate.latitude * 1E6),
        			(int) (cinema.location.coordinate.longitude*1E6));
            OverlayItem overlayItem = new OverlayItem(point, cinema.title,
            		cinema.location.address);
            // numbered marker, anchored at its bottom center
            Bitmap b = BitmapUtils.getBitmap(drawable1);
            // Labels start at 1, so the first cinema in the list shows 1 and the tenth shows 10.
            Bitmap bitmap = ImageUtils.merge(b, String.valueOf(i + 1));
            Drawable drawable = new BitmapDrawable(bitmap);
            // For a 40 by 60 pixel marker the bounds run from -20,-60 to 20,0, so the tip of the
            // pin sits on the coordinate rather than the image's corner.
            drawable.setBounds(-drawable1.getIntrinsicWidth() / 2, -drawable1.getIntrinsicHeight(),
            		drawable1.getIntrinsicWidth() / 2, 0);
            overlayItem.setMarker(drawable);
            itemizedOverlay.addOverlay(overlayItem);
            if(mCinema != null && cinema.id.equals(mCinema.id)){
            	mOverlayItem = overlayItem;
            }
        }
        itemizedOverlay.setBalloonBottomOffset(40);
        mapOverlays.add(itemizedOverlay);
        
        mapOverlays = mMapView.getOverlays();
        drawable1 = this.getResources().getDrawable(R.drawable.ic_map_mylocation);
        DouBanItemizedOverlay myItemOverlay = new DouBanItemizedOverlay(drawable1,mMapView);
        GeoPoint point = new GeoPoint((int) (mLocation.lat * 1E6), (int) (mLocation.lng*1E6));
        OverlayItem overlayItem = new OverlayItem(point, "我在这里", mLocation.address);
        myItemOverlay.addOverlay(overlayItem);
        mapOverlays.add(myItemOverlay);
        
        MapController mc = mMapView.getController();
        // Focus goes to the matched cinema when there is one, otherwise to the user's location;
        // zoom level 14 is applied in both cases.
        if(mOverlayItem != null){
        	itemizedOverlay.setFocus(mOverlayItem);
        }else{
        	myItemOverlay.setFocus(overlayItem);
        }
        mc.setZoom(14);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	MobileStat.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobileStat.onPause(this);
    	MobclickAgent.onPause(this);
    }
}
