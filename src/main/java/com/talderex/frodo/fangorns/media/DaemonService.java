/*
 * Keeps the app's process in the foreground while audio plays by posting an ongoing notification
 * built from the current track of the AudioPlayerManager singleton. Each onStartCommand rebuilds
 * the notification and posts it under one fixed id, so repeated starts replace it instead of
 * stacking new ones. onDestroy takes it down again, and tapping it opens AudioPlayerActivity.
 */
package com.talderex.frodo.fangorns.media;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.utils.Res;

public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder notification;
        // The current audio can be null when nothing is loaded; the notification then shows only
        // the app name as its title.
        Media audio = AudioPlayerManager.getInstance().getCurrentAudio();
        notification = new NotificationCompat.Builder(this);
        notification.setContentTitle(getString(R.string.app_name));
        if (audio != null) {
            notification.setContentText(Res.getFormattedString(R.string.player_notification_title, audio.title));
        }
        notification.setSmallIcon(R.drawable.ic_notification);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // decodeResource can return null, and setLargeIcon then receives null; the shrinking below
        // is done only on versions before O_MR1.
        if (bitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            // scale the large icon down to the compat maximum size on older versions
            Resources res = getResources();
            int width  = res.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_width);
            int height = res.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_height);
            if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
                // Taking the smaller ratio fits both limits and keeps the aspect ratio; for
                // example a 200x100 icon with a 128x128 maximum gives min(0.64, 1.28) = 0.64 and a
                // 128x64 result. Math.max(1, ...) guards against division by zero.
                double ratio = Math.min(
                        (double)width  / Math.max(1, bitmap.getWidth()),
                        (double)height / Math.max(1, bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        (int)Math.ceil(bitmap.getWidth()  * ratio),
                        (int)Math.ceil(bitmap.getHeight() * ratio),
                        true);
            }
        }
        notification.setLargeIcon(bitmap);


        notification.setDefaults(0);
        notification.setOngoing(true);
        notification.setAutoCancel(false);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);
        notification.setShowWhen(false);
        notification.setContentIntent(PendingIntent.getActivity(
                this,
                0,
                new Intent(this, AudioPlayerActivity.class),
                0));
        // Because the id is fixed, every call updates the same notification.
        startForeground(345678, notification.build());
        // START_STICKY asks the system to recreate the service after it is killed; the intent can
        // then be null, and this method never reads it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
