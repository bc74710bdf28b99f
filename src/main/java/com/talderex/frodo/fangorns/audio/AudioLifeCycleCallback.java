/*
 * Moves the audio player service between foreground and background as the app's visibility
 * changes. When the app goes to the background while the manager reports playing or paused, it
 * builds an ongoing, maximum-priority notification that opens AudioPlayerActivity and promotes the
 * service to foreground with it. When the app returns, it cancels the service's notification and
 * posts it again, and on exit it drops foreground status. Each callback does nothing when the
 * manager holds no service.
 */
package com.talderex.frodo.fangorns.audio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;

import com.talderex.frodo.baseproject.util.FrodoActiveManager;
import com.talderex.frodo.utils.Res;

/**
 * 监听App是否进入后台
 */
public class AudioLifeCycleCallback implements FrodoActiveManager.LifeCycleCallback {
    @Override
    public final void onAppExit() {
        AudioPlayerService service = AudioPlayerManager.getInstance().playerService;
        if (service != null) {
            // 将service置为后台运行
            service.stopForeground(true);
        }
    }

    @Override
    public final void onAppForeground(Activity activity) {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        AudioPlayerService service = manager.playerService;
        if (service != null) {
            // Cancels first, then asks the service to post its notification again.
            service.cancelNotification();
            service.updateNotification();
        }
    }

    @Override
    public final void onAppBackground(Activity activity) {
        // only keep the service in foreground while something is playing or paused
        if (!AudioPlayerManager.getInstance().isPlaying() && !AudioPlayerManager.getInstance().isPaused()) {
            return;
        }
        AudioPlayerService service = AudioPlayerManager.getInstance().playerService;
        if (service != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
            builder.setContentTitle(service.getString(R.string.app_name));
            // The content text puts the current item's title into the player_notification_title
            // string.
            builder.setContentText(Res.getString(R.string.player_notification_title, service.currentItem.title));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    service.getResources(), R.drawable.ic_launcher));
            // Zero defaults mean no default sound, vibration or lights.
            builder.setDefaults(0);
            // 不可清除
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setShowWhen(false);
            // Request code 0 and flags 0; tapping the notification opens AudioPlayerActivity.
            PendingIntent intent = PendingIntent.getActivity(service, 0,
                    new Intent(service, AudioPlayerActivity.class), 0);
            builder.setContentIntent(intent);
            // startForeground needs a nonzero id; reusing this fixed id on a later background
            // event replaces the earlier notification instead of adding another.
            service.startForeground(345678, builder.build());
        }
    }
}
