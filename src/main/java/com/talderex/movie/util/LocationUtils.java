package com.talderex.movie.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

import java.io.IOException;
import java.util.List;

/**
 * Where the user is: a one-shot location request through the map SDK's location service, and the
 * reverse geocoding of a location into an address and a city.
 */
public class LocationUtils {

    public interface LocationCallback {
        void onLocation(Location location);

        void onLocationException(Exception e);

        void onNoLocation();

        void onNoLocationService();

        void onMyLocation(MyLocation location);
    }

    private static LocationUtils sInstance;
    private final Context mContext;

    private LocationUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtils(context);
        }
        return sInstance;
    }

    /**
     * Starts a location request unless the stored location is younger than maxAgeHours. Returns
     * whether a request was started; only then does the callback hear about it (onLocation, then
     * onMyLocation with the geocoded location, or one of the failure calls).
     */
    public boolean getMyLocation(final OAuthDataProvider provider, int maxAgeHours, final LocationCallback callback) {
        MyLocation last = provider.getLastLocation();
        if (last != null && System.currentTimeMillis() - last.timestamp < maxAgeHours * DateUtils.HOUR_IN_MILLIS) {
            return false;
        }
        final LocationManagerProxy manager = LocationManagerProxy.getInstance(mContext);
        if (!manager.isProviderEnabled("lbs")) {
            return false;
        }
        manager.requestLocationUpdates("lbs", 0L, 0f, new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation location) {
                manager.removeUpdates(this);
                if (location == null) {
                    callback.onNoLocation();
                    return;
                }
                callback.onLocation(location);
                final MyLocation myLocation = new MyLocation();
                myLocation.lat = location.getLatitude();
                myLocation.lng = location.getLongitude();
                // The geocoding is a network call, so it runs off the main thread; the callback
                // hears the result back on it.
                new AsyncTask<Void, Void, Exception>() {
                    @Override
                    protected Exception doInBackground(Void... params) {
                        try {
                            RegeocodeAddress address = getAddress(mContext, location);
                            if (address != null) {
                                myLocation.address = address.getFormatAddress();
                                myLocation.city = getCity(address);
                                myLocation.cityId = address.getCityCode();
                            }
                        } catch (Exception e) {
                            return e;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Exception e) {
                        if (e != null) {
                            callback.onLocationException(e);
                            return;
                        }
                        callback.onMyLocation(myLocation);
                    }
                }.execute();
            }

            @Override
            public void onLocationChanged(Location location) {
                onLocationChanged(location == null ? null : new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                manager.removeUpdates(this);
                callback.onNoLocationService();
            }
        });
        return true;
    }

    /** The map SDK's address of a location (a network call), or null. */
    public static RegeocodeAddress getAddress(Context context, Location location) {
        if (location == null) {
            return null;
        }
        GeocodeSearch search = new GeocodeSearch(context);
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.AMAP);
        try {
            return search.getFromLocation(query);
        } catch (AMapException e) {
            return null;
        }
    }

    /** The address's city; for the municipalities, whose city is empty, the province. */
    public static String getCity(RegeocodeAddress address) {
        if (address == null) {
            return null;
        }
        return TextUtils.isEmpty(address.getCity()) ? address.getProvince() : address.getCity();
    }

    /** The platform geocoder's address of a location, or null. */
    public static Address getGeocoderAddress(Context context, Location location) throws IOException {
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The city of a platform address, without the trailing city mark ("北京市" gives "北京"). */
    public static String getCityName(Address address) {
        if (address == null) {
            return null;
        }
        String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
        if (city != null && city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        return city;
    }

    /** The first address line of a platform address. */
    public static String getAddress(Address address) {
        if (address == null) {
            return null;
        }
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }
}
