/*
 * Works out which city the app treats as the user's city and as the event city, and turns a
 * network location fix into a city. The user city comes from the logged-in account's user when it
 * has one; otherwise it comes from a default city kept in the default shared preferences. The
 * event city is cached in memory, then read from its own preference keys, and falls back to the
 * account location. requestLocation takes one fix, resolves its coordinates to a city with a
 * server request and reports through UserLocationUpdateCallback, also caching that city as the
 * account location.
 */
package com.talderex.frodo.baseproject.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

public class FrodoLocationManager {

    private static FrodoLocationManager instance;
    /**
     * Raw fix from the most recent location callback; it stays null until requestLocation receives
     * a fix.
     */
    public AMapLocation lastLocation;
    /**
     * Cached city, filled from the account user by getAccountLocation or replaced by the city
     * returned from a coordinate lookup. Nothing in this class clears it once it is set.
     */
    Location userLocation;
    private Location mEventCity;
    private boolean locating = false;

    private AMapLocationListener locationListener = null;

    /**
     * Lazily creates the single shared instance on the first call; later calls return the same
     * object.
     */
    public static FrodoLocationManager getInstance() {
        if (instance == null) {
            instance = new FrodoLocationManager();
        }

        return instance;
    }

    private FrodoLocationManager() {
    }

    /**
     * The account user's location wins when logged in and present; otherwise the saved default
     * city is used, which is null if none was ever saved.
     */
    public final Location getUserLocation() {
        if (FrodoAccountManager.getInstance().isLogin()) {
            User user = FrodoAccountManager.getInstance().getUser();
            if (user != null && user.location != null) {
                return user.location;
            }
        }

        return loadDefaultCity(AppContext.getInstance());
    }

    /**
     * Saves the city as the default first, so it is kept after logout, then writes it to the
     * logged-in user and pushes it through updateUserInfo. A null city skips the save but is still
     * set on the user.
     */
    public final void setUserLocation(Location newLocation) {
        saveDefaultCity(AppContext.getInstance(), newLocation);
        if (FrodoAccountManager.getInstance().isLogin()) {
            User user = FrodoAccountManager.getInstance().getUser();
            if (user != null) {
                user.location = newLocation;
                FrodoAccountManager.getInstance().updateUserInfo(user);
            }
        }
    }

    /**
     * Reads the account user's location only while the cache is empty; if the user has no location
     * the cache stays null and the read is repeated on the next call.
     */
    private Location getAccountLocation() {
        if (userLocation == null && FrodoAccountManager.getInstance().isLogin()) {

            if (FrodoAccountManager.getInstance().getUser() != null) {
                userLocation = FrodoAccountManager.getInstance().getUser().location;
            }
        }

        return userLocation;
    }

    /**
     * The lookup order is memory, then the event_city preferences, then the account location. The
     * fallback is not stored in mEventCity, so a later saved event city still takes over.
     */
    public final Location getEventCity() {
        if (mEventCity == null) {
            mEventCity = loadEventCity(AppContext.getInstance());
        }
        if (mEventCity == null) {
            return getAccountLocation();
        }
        return mEventCity;
    }

    /**
     * Returns null unless the id key exists; name and uid may still come back null.
     */
    private static Location loadEventCity(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null || !sp.contains(KEY_EVENT_CITY_ID)) {
            return null;
        }
        Location city = new Location();
        city.id = sp.getString(KEY_EVENT_CITY_ID, null);
        city.name = sp.getString(KEY_EVENT_CITY_NAME, null);
        city.uid = sp.getString(KEY_EVENT_CITY_UID, null);
        return city;
    }

    private static final String KEY_EVENT_CITY_ID = "event_city_id";
    private static final String KEY_EVENT_CITY_UID = "event_city_uid";
    private static final String KEY_EVENT_CITY_NAME = "event_city_name";
    /**
     * Null is ignored. Fields are copied into mEventCity instead of keeping the caller's object,
     * then written with apply, which updates the preferences in memory at once and writes to disk
     * in the background.
     */
    public final void setEventCity(Location location) {
        if (location != null) {
            if (this.mEventCity == null) {
                this.mEventCity = new Location();
            }
            mEventCity.id = location.id;
            mEventCity.uid = location.uid;
            mEventCity.name = location.name;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
            if (sp != null) {
                sp.edit().putString(KEY_EVENT_CITY_ID, mEventCity.id)
                        .putString(KEY_EVENT_CITY_UID, mEventCity.uid)
                        .putString(KEY_EVENT_CITY_NAME, mEventCity.name).apply();
            }
        }
    }

    /**
     * Prefers the cached or account location; getUserLocation then repeats the account check and
     * falls back to the saved default city.
     */
    public final Location getLocation() {
        Location city = getAccountLocation();
        if (city == null) {
            city = getUserLocation();
        }

        return city;
    }

    /**
     * Returns null when neither the account nor the saved default gives a city.
     */
    public final String getCityId() {
        Location city = getLocation();
        if (city != null) {
            return city.id;
        }
        return null;
    }

    /**
     * Uses network positioning only. Each call replaces locationListener, and the listener
     * unregisters itself after its first fix, so one call starts at most one city lookup.
     */
    public final void requestLocation(final UserLocationUpdateCallback callback) {
        final LocationManagerProxy locationManager = LocationManagerProxy
                .getInstance(AppContext.getApplication());
        // 不使用gps
        locationManager.setGpsEnable(false);
        locationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stored before the lookup, so lastLocation is set even if the city request later
                // fails.
                lastLocation = location;
                requestCity(lastLocation.getLatitude(), lastLocation.getLongitude(), callback);

                // 停止定位，释放资源
                locationManager.removeUpdates(this);
                locationListener = null;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override public void onLocationChanged(android.location.Location location) {

            }

            @Override public void onProviderEnabled(String provider) {

            }

            @Override public void onProviderDisabled(String provider) {

            }
        };
        // 网络定位
        locationManager.requestLocationData("lbs", 2000, 10,
                locationListener);
    }

    /**
     * Treats both coordinates exactly 0.0 as no fix and reports failure without a request; a fix
     * such as (0.0, 116.4) still goes through. Coordinates are narrowed to float for the API. On
     * success the city replaces userLocation before the callback runs, so getLocation returns it
     * from then on.
     */
    private void requestCity(double lat, double lon, final UserLocationUpdateCallback callback) {
        if (lat != 0.0 || lon != 0.0) {

            HttpRequest<Location> request = BaseApi.getLocationByGeo((float) lat, (float) lon,
                    new Listener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            userLocation = location;
                            if (callback != null) {
                                callback.onLocationUpdated(location);
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (callback != null) {
                                callback.onLocationFailed();
                            }
                            return true;
                        }
                    });

            FrodoApi.getInstance().submit(request);
        } else if (callback != null) {
            callback.onLocationFailed();
        }
    }

    /**
     * onLocationUpdated carries the resolved city; onLocationFailed is used both for a zero fix
     * and for a request error.
     */
    public interface UserLocationUpdateCallback {
        void onLocationUpdated(Location city);
        void onLocationFailed();
    }

    /**
     * Reads the keys written by saveDefaultCity; returns null when no default id was saved.
     */
    private static Location loadDefaultCity(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null || !sp.contains("default_city_id")) {
            return null;
        }
        Location city = new Location();
        city.id = sp.getString("default_city_id", null);
        city.name = sp.getString("default_city_name", null);
        city.uid = sp.getString("default_city_uid", null);
        return city;
    }

    /**
     * Package-visible so the success listener can store a looked-up city; null input is ignored.
     */
    static void saveDefaultCity(Context context, Location city) {
        if (city == null) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            sp.edit().putString("default_city_id", city.id)
                    .putString("default_city_name", city.name)
                    .putString("default_city_uid", city.uid)
                    .apply();
        }
    }
}
