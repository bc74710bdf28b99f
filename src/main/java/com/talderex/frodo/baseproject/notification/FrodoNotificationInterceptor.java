/*
 * Watches every response for a notification header that holds JSON counts. It parses the header
 * into FrodoNotifications and stores the result on the shared FrodoNotificationManager,
 * broadcasting only when the stored value changes. Change detection uses
 * FrodoNotifications.equals, which compares item versions, so a new count with an unchanged
 * version is neither stored nor broadcast. Parse failures are printed and swallowed, so the
 * response is still returned.
 */
package com.talderex.frodo.baseproject.notification;

import android.text.TextUtils;

import com.talderex.frodo.utils.GsonHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FrodoNotificationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String header = response.header("X-Douban-Notification");
        if (!TextUtils.isEmpty(header)) {
            try {
                // Parsing sits inside the try, so malformed JSON lands in the catch instead of
                // failing the request.
                FrodoNotifications notifications = GsonHelper.getGson().fromJson(header, FrodoNotifications.class);
                if (notifications != null) {
                    FrodoNotificationManager manager = FrodoNotificationManager.getInstance();
                    // 仅在通知数据变化时广播
                    if (manager.enabled && notifications != null) {
                        // The first value after startup or reset always broadcasts, because there
                        // is nothing to compare it against.
                        if (manager.notifications == null) {
                            manager.notifications = notifications;
                            manager.broadcast();
                        } else if (!manager.notifications.equals(notifications)) {
                            manager.notifications = notifications;
                            manager.broadcast();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
