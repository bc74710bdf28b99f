/*
 * Builds the service PendingIntents that the player notification's buttons fire. Each public
 * method passes its fixed action string to build, which appends ".small" for the collapsed layout,
 * targets the given service component and wraps the intent with PendingIntent.getService.
 */
package com.talderex.frodo.fangorns.media;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The commands that the player notification's buttons send to AudioPlayerService (see its
 * onStartCommand). The collapsed notification (big false) sends the ".small" form of each action.
 */
public class PendingIntentUtils {

    public static PendingIntent getPlayIntent(Context context, int requestCode, ComponentName service, boolean big) {
        return build(context, requestCode, service, "com.talderex.frodo.media.play", big);
    }

    public static PendingIntent getPauseIntent(Context context, int requestCode, ComponentName service, boolean big) {
        return build(context, requestCode, service, "com.talderex.frodo.media.pause", big);
    }

    public static PendingIntent getNextIntent(Context context, int requestCode, ComponentName service, boolean big) {
        return build(context, requestCode, service, "com.talderex.frodo.media.next", big);
    }

    public static PendingIntent getPreviousIntent(Context context, int requestCode, ComponentName service, boolean big) {
        return build(context, requestCode, service, "com.talderex.frodo.media.prev", big);
    }

    public static PendingIntent getCancelIntent(Context context, int requestCode, ComponentName service, boolean big) {
        return build(context, requestCode, service, "com.talderex.frodo.media.cancel", big);
    }

    private static PendingIntent build(Context context, int requestCode, ComponentName service, String action, boolean big) {
        // For example, getPauseIntent with big false yields the action
        // "com.talderex.frodo.media.pause.small", and with big true the action stays as given.
        Intent intent = new Intent(big ? action : action + ".small");
        // Setting the component makes the intent explicit, so only that service receives the
        // command.
        intent.setComponent(service);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent with this intent's data, and
        // FLAG_IMMUTABLE stops the sender from altering it.
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
