/*
 * Shows one event location on an AMap 2D map. start puts the event title, the address and the Geo
 * into the intent. onCreate checks all three and finishes with a toast if any is missing;
 * otherwise it zooms the camera to the point at the highest zoom level and adds a fixed marker
 * titled with the address. The lifecycle overrides forward to the MapView, which needs each of
 * these calls to work.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.utils.AppContext;
import com.umeng.analytics.MobclickAgent;

public class MapActivity extends BaseActivity {

    @BindView(R.id.map)
    MapView mMapView;
    AMap aMap;

    public static void start(Context context, String name, String address, Event.Geo geo) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("event_title", name);
        intent.putExtra("location_title", address);
        intent.putExtra("location", geo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_map);
        ButterKnife.bind(this);
        // The MapView gets the saved state before getMap is called and the map is used.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        Intent intent = getIntent();
        String eventName = intent.getStringExtra("event_title");
        String address = intent.getStringExtra("location_title");
        Event.Geo geo = intent.getParcelableExtra("location");
        // Binding and map setup run before this check, so the early finish still leaves mMapView
        // set for onPause and onDestroy. The return keeps a null geo from reaching the camera
        // code.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(address) || geo == null) {
            Toaster.showAltTextRes(AppContext.getApplication(), R.string.error_incomplete_event_info, AppContext.getApplication());
            finish();
            return;
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setTitle(eventName);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        // The camera uses the map's maximum zoom level, so the view opens as close to the point as
        // the map allows.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(geo.latitude, geo.longitude), aMap.getMaxZoomLevel());

        // 将地图移动到定位点
        aMap.animateCamera(cameraUpdate);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(geo.latitude, geo.longitude));
        markerOptions.title(address);
        markerOptions.draggable(false);
        aMap.addMarker(markerOptions);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen. Every item, this one included, still goes through the
        // superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // onPageStart here and onPageEnd in onPause are paired by the same simple class name,
        // which marks the span of time the page is visible.
        MobclickAgent.onPageStart(MapActivity.class.getSimpleName());
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(MapActivity.class.getSimpleName());
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
