/*
 * Builds the ongoing media-control notification for the audio player. The constructor prepares one
 * shared NotificationCompat builder, and tapping the notification opens AudioPlayerActivity.
 * buildNotification fills that builder for each track with a compact RemoteViews: title,
 * description, cover, and previous, play or pause, next and cancel buttons wired to
 * AudioPlayerService through PendingIntentUtils. On Android O and later it also creates the
 * channel and posts the notification itself. From Jelly Bean up to the release before O it
 * attaches an expanded layout instead.
 */
package com.talderex.frodo.fangorns.media;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.talderex.frodo.fangorns.media.model.Media;

public class AudioNotification {
    private static final String TAG = "AudioNotification";
    /**
     * Null when the constructor got a null context, which makes buildNotification return null;
     * otherwise it is reused and overwritten by each build.
     */
    private NotificationCompat.Builder builder;
    NotificationManager notificationManager;

    public AudioNotification(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayerActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each construction.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(false);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationCompat.Builder iconBuilder = builder.setSmallIcon(R.drawable.ic_notification);
            iconBuilder.setContentIntent(contentIntent);
            this.builder = iconBuilder;
        }
    }

    @TargetApi(16)
    public final Notification buildNotification(Context context, Media media, boolean paused, Bitmap bitmap) {
        // Callers must handle a null result when there is no builder or no media.
        if (this.builder == null || media == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        String title = media.title;
        String desc = media.desc;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_player_normal);
        remoteViews.setTextViewText(R.id.media_title, media.title);
        remoteViews.setTextViewText(R.id.media_desc, media.desc);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ComponentName componentName = new ComponentName(context, AudioPlayerService.class);
            // The last argument is false for this compact layout and true for the expanded one.
            remoteViews.setOnClickPendingIntent(R.id.previous, PendingIntentUtils.getPreviousIntent(context, R.id.previous, componentName, false));
            remoteViews.setOnClickPendingIntent(R.id.next, PendingIntentUtils.getNextIntent(context, R.id.next, componentName, false));
            // The action button shows the opposite of the current state: when paused it shows play
            // and sends the play intent, and when playing it shows pause and sends the pause
            // intent.
            if (paused) {
                remoteViews.setImageViewResource(R.id.action, R.drawable.ic_notification_player_play);
                remoteViews.setOnClickPendingIntent(R.id.action, PendingIntentUtils.getPlayIntent(context, R.id.action, componentName, false));
            } else {
                remoteViews.setImageViewResource(R.id.action, R.drawable.ic_notification_player_puase);
                remoteViews.setOnClickPendingIntent(R.id.action, PendingIntentUtils.getPauseIntent(context, R.id.action, componentName, false));
            }
            remoteViews.setOnClickPendingIntent(R.id.cancel, PendingIntentUtils.getCancelIntent(context, R.id.cancel, componentName, false));
            setCoverBitmap(remoteViews, bitmap);
        }
        // The shared builder keeps settings from earlier calls, so each call must set every field
        // it relies on.
        NotificationCompat.Builder builder = this.builder;
        builder.setWhen(now);
        NotificationCompat.Builder contentBuilder = builder.setContentTitle(title).setContentText(desc);
        contentBuilder.setContent(remoteViews);
        // The channel id matches the channel created below; NotificationCompat ignores it on
        // releases before O.
        contentBuilder.setChannelId("10001");
        Notification notification = contentBuilder.build();
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("10001", "frodo_audio_player", 4);
            this.notificationManager = (NotificationManager) context.getSystemService("notification");
            this.notificationManager.createNotificationChannel(notificationChannel);
            // Posts a fresh build of the shared builder under notification id 1, in addition to
            // returning the notification.
            this.notificationManager.notify(1, this.builder.build());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Expanded layout for the big notification
            RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_player);
            bigRemoteViews.setTextViewText(R.id.media_title, media.title);
            // An empty description hides the line (GONE) rather than leaving a blank row;
            // otherwise the line is made VISIBLE and filled.
            if (TextUtils.isEmpty(media.desc)) {
                bigRemoteViews.setViewVisibility(R.id.media_desc, 8);
            } else {
                bigRemoteViews.setViewVisibility(R.id.media_desc, 0);
                bigRemoteViews.setTextViewText(R.id.media_desc, media.desc);
            }
            ComponentName componentName = new ComponentName(context, AudioPlayerService.class);
            bigRemoteViews.setOnClickPendingIntent(R.id.previous, PendingIntentUtils.getPreviousIntent(context, R.id.previous, componentName, true));
            bigRemoteViews.setOnClickPendingIntent(R.id.next, PendingIntentUtils.getNextIntent(context, R.id.next, componentName, true));
            if (paused) {
                bigRemoteViews.setImageViewResource(R.id.action, R.drawable.ic_notification_player_play);
                bigRemoteViews.setOnClickPendingIntent(R.id.action, PendingIntentUtils.getPlayIntent(context, R.id.action, componentName, true));
            } else {
                bigRemoteViews.setImageViewResource(R.id.action, R.drawable.ic_notification_player_puase);
                bigRemoteViews.setOnClickPendingIntent(R.id.action, PendingIntentUtils.getPauseIntent(context, R.id.action, componentName, true));
            }
            bigRemoteViews.setOnClickPendingIntent(R.id.cancel, PendingIntentUtils.getCancelIntent(context, R.id.cancel, componentName, true));
            setCoverBitmap(bigRemoteViews, bitmap);
            // bigContentView is the pre-O field for the expanded layout shown when the
            // notification is pulled open.
            notification.bigContentView = bigRemoteViews;
        }
        return notification;
    }

    /**
     * Falls back to the default cover drawable when no bitmap has been loaded.
     */
    private static void setCoverBitmap(RemoteViews remoteViews, Bitmap bitmap) {
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.cover, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.cover, R.drawable.default_cover_background);
        }
    }
}
