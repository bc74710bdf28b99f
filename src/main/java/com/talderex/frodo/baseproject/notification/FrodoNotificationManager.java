/*
 * Holds the latest notification and chat counts for the whole app in a lazily created singleton,
 * and publishes them on the event bus. The interceptor writes notifications and calls broadcast.
 * Readers use the count getters, which return 0 when nothing is stored, or the bus event with id
 * 1126, whose bundle carries the object under key_f_noti.
 */
package com.talderex.frodo.baseproject.notification;

import android.os.Bundle;

import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;

public class FrodoNotificationManager {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile FrodoNotificationManager instance;

    FrodoNotifications notifications;

    /** 默认开启服务端检查更新 */
    public boolean enabled = true;

    private FrodoNotificationManager() {}

    public static FrodoNotificationManager getInstance() {
        if (instance == null) {
            synchronized (FrodoNotificationManager.class) {
                // The second null check, made under the lock, stops two threads that both passed
                // the first check from creating two instances.
                if (instance == null) {
                    instance = new FrodoNotificationManager();
                }
            }
        }
        return instance;
    }

    public final int getNotificationCount() {
        if (notifications != null && notifications.notification != null) {
            return notifications.notification.count;
        }
        return 0;
    }

    public final int getChatCount() {
        if (notifications != null && notifications.chat != null) {
            return notifications.chat.count;
        }
        return 0;
    }

    public final void broadcast() {
        LogUtils.debug("FrodoNotification", "broadcast");
        Bundle bundle = new Bundle();
        // notifications may be null here, for example after reset.
        bundle.putParcelable("key_f_noti", notifications);
        BusProvider.getBus().post(
                new BusProvider.BusEvent(1126, bundle)
        );
    }

    /**
     * Broadcasts a null payload so listeners see the cleared state; the next header then counts as
     * a change.
     */
    public final void reset() {
        notifications = null;
        broadcast();
    }
}
