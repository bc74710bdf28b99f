/*
 * Holds the current city location as a lazily built process-wide singleton, seeded once from
 * FrodoLocationManager, and pushes accepted changes to registered listeners. setLocation alone
 * changes only this object. updateLocation notifies through setLocation and then stores the city
 * as FrodoLocationManager's event city.
 */
package com.talderex.frodo.subject.util;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.fangorns.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于快速获取影院页的选择城市。setLocation方法会触发其中的UpdateListener监听。
 * 按照 FrodoLocationManager 中 eventCity > location > userLocation 的优先级获取，
 * 都为空时使用 Location.defaultLocation()，永远也不会为空
 */
public class MovieLocationManager {
    public Location location;

    private List<LocationUpdateListener> listeners;
    private static MovieLocationManager instance;

    public interface LocationUpdateListener {
        void onLocationChanged(Location updatedLocation);
    }

    /**
     * Creation and lookup both run under the class lock, so concurrent first calls share one
     * instance.
     */
    public static MovieLocationManager getInstance() {
        synchronized (MovieLocationManager.class) {
            if (instance == null) {
                instance = new MovieLocationManager();
            }
            return instance;
        }
    }

    /**
     * FrodoLocationManager is read only here; later changes made directly on it are not reflected
     * in location.
     */
    private MovieLocationManager() {
        Location cachedLocation = FrodoLocationManager.getInstance().getEventCity();
        if (cachedLocation == null) {
            cachedLocation = FrodoLocationManager.getInstance().getLocation();
        }
        if (cachedLocation == null) {
            cachedLocation = FrodoLocationManager.getInstance().getUserLocation();
        }
        location = cachedLocation != null ? cachedLocation : Location.defaultLocation();
        listeners = new ArrayList<>();
    }

    public void setLocation(Location updatedLocation) {
        // updatedLocation 可能为空或缺少 id/uid/name，此时忽略
        if (updatedLocation == null
                || TextUtils.isEmpty(updatedLocation.id)
                || TextUtils.isEmpty(updatedLocation.uid)
                || TextUtils.isEmpty(updatedLocation.name)) {
            return;
        }
        // 更新的Location与缓存的Location不同时才触发更新
        if (location == null || !location.equals(updatedLocation)) {
            location = updatedLocation;
            // Listeners run synchronously in registration order on the caller's thread. They must
            // not add or remove listeners while being notified, because the list is being
            // iterated.
            for (LocationUpdateListener listener : listeners) {
                // 所有监听器即将收到的Location是相同的
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        }
    }

    /**
     * Duplicates are found with equals and rejected with IllegalArgumentException rather than
     * ignored.
     */
    public final void addListener(LocationUpdateListener listener) {
        if (listeners.contains(listener)) {
            throw new IllegalArgumentException("LocationUpdateListener has added");
        }
        listeners.add(listener);
    }

    public final boolean removeListener(LocationUpdateListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Unlike the location field, this reads only the stored event city and can return null.
     */
    public static Location getCachedLocation() {
        return FrodoLocationManager.getInstance().getEventCity();
    }

    /**
     * 更新当前城市，并保存到 FrodoLocationManager
     */
    public final void updateLocation(Location updatedLocation) {
        // Listeners are notified before the city is saved to FrodoLocationManager.
        setLocation(updatedLocation);
        FrodoLocationManager.getInstance().setEventCity(updatedLocation);
    }
}
