/*
 * Error listener that turns a failed request into onLocationFailed on the given callback.
 */
package com.talderex.frodo.baseproject.location;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

public class UserLocationErrorListener implements ErrorListener {
    final FrodoLocationManager manager;
    final FrodoLocationManager.UserLocationUpdateCallback callback;

    public UserLocationErrorListener(FrodoLocationManager manager,
                                     FrodoLocationManager.UserLocationUpdateCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public boolean onError(FrodoError error) {
        // A null callback just skips the notice; false is returned to the caller of onError in
        // every case.
        if (callback != null) {
            callback.onLocationFailed();
        }
        return false;
    }
}
