/*
 * Success listener that stores a looked-up city as the default city and then passes it on to the
 * callback.
 */
package com.talderex.frodo.baseproject.location;

import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

public class UserLocationSuccessListener implements Listener<Location> {
    final FrodoLocationManager manager;
    final FrodoLocationManager.UserLocationUpdateCallback callback;

    public UserLocationSuccessListener(FrodoLocationManager manager,
                                       FrodoLocationManager.UserLocationUpdateCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Location result) {
        // Saved before notifying, so a callback that calls getUserLocation while logged out
        // already sees the new city; a null result is not saved but is still passed on.
        FrodoLocationManager.saveDefaultCity(AppContext.getInstance(), result);
        if (callback != null) {
            callback.onLocationUpdated(result);
        }
    }
}
