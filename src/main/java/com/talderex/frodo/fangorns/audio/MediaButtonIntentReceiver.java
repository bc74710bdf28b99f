/*
 * Turns media-button broadcasts into player commands. Play/pause, next and previous keys act at
 * once. Headset-hook presses are counted and, after a pause, resolved into one, two or three
 * clicks. Every field is static, so the click count, last click time and held flag carry over
 * between broadcasts and receiver instances. Delayed decisions travel as messages to a shared
 * handler, which calls doCommand. A partial wake lock is taken whenever a message is posted and
 * released once neither message type is still queued.
 */
package com.talderex.frodo.fangorns.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;

import com.talderex.frodo.fangorns.audio.model.Album;
import com.talderex.frodo.fangorns.audio.model.Audio;
import com.talderex.frodo.utils.LogUtils;

public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = "MediaButtonReceiver";
    private static final int MSG_LONGPRESS_TIMEOUT = 1;
    private static final int MSG_HEADSET_DOUBLE_CLICK_TIMEOUT = 2;
    private static final int PLAY = 1;
    private static final int NEXT = 2;
    private static final int PREV = 3;
    /**
     * In milliseconds: a held play key counts as a long press once its repeats come more than 1000
     * ms after the last headset click.
     */
    private static final int LONG_PRESS_DELAY = 1000;
    /**
     * Window in milliseconds that a headset click waits for a follow-up click before its count is
     * acted on.
     */
    private static final int DOUBLE_CLICK = 800;
    /**
     * Created lazily by sendWithWakeLock and set back to null on release, so each burst of clicks
     * builds a fresh lock.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Built without a looper argument, so it runs on the looper of the thread that first loads
     * this class.
     */
    private static final Handler handler = new MediaHandler();
    /**
     * Headset clicks in the current burst, from 0 to 3; it restarts when a click comes 800 ms or
     * more after the previous one and is reset once it reaches 3.
     */
    private static int pressCount = 0;
    private static long lastClickTime = 0L;
    /**
     * Shared by all mapped keys: set on a first key-down and cleared on the next non-down event,
     * so down events in between are treated as auto-repeats.
     */
    private static boolean keyHeld = false;
    private static boolean longPressLaunched = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            LogUtils.debug(TAG, "Received keyevent: " + event);
            final int keycode = event.getKeyCode();
            final int action = event.getAction();
            final long eventTime = event.getEventTime();
            int command = -1;
            switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = PLAY;
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = NEXT;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = PREV;
                    break;
                default:
                    break;
            }
            if (command != -1) {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyHeld) {
                        // repeat while keyHeld
                        if (PLAY == command && lastClickTime != 0
                                && (eventTime - lastClickTime) > LONG_PRESS_DELAY) {
                            // lastClickTime is only set by headset clicks. Example: with
                            // lastClickTime 5000 and a repeat at 6200, 1200 > 1000, so the
                            // long-press message is posted with no delay.
                            sendWithWakeLock(context,
                                    handler.obtainMessage(MSG_LONGPRESS_TIMEOUT, context), 0);
                        }
                    } else {
                        // normal case
                        if (event.getRepeatCount() == 0) {
                            // Only the first down of a press reaches here; the headset hook goes
                            // through click counting, and every other mapped key runs its command
                            // right away.
                            if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                                // Example: clicks at 1000 and 1300 differ by 300 < 800, so the
                                // count grows to 2; a later click at 2500 restarts the count at 1.
                                if (eventTime - lastClickTime >= 800) {
                                    pressCount = 0;
                                }
                                pressCount++;
                                LogUtils.debug(TAG, "Got headset click, count = " + pressCount);
                                // Dropping the queued timeout means only the latest count is
                                // delivered, so two quick clicks give one NEXT rather than PLAY
                                // followed by NEXT.
                                handler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT);

                                Message msg = handler
                                        .obtainMessage(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT, pressCount,
                                                0, context);
                                // A third click needs no more waiting: it is delivered at once as
                                // PREV and the count starts over, while counts 1 and 2 wait 800 ms
                                // for another click.
                                long delay = pressCount < 3 ? DOUBLE_CLICK : 0;
                                if (pressCount >= 3) {
                                    pressCount = 0;
                                }
                                lastClickTime = eventTime;
                                sendWithWakeLock(context, msg, delay);
                            } else {
                                doCommand(command);
                            }
                            longPressLaunched = false;
                            keyHeld = true;
                        }
                    }
                } else {
                    // Any non-down event ends the hold and cancels a pending long-press message; a
                    // queued click timeout is kept, so its count still fires.
                    handler.removeMessages(MSG_LONGPRESS_TIMEOUT);
                    keyHeld = false;
                }

                // Keeps lower-priority receivers from also acting on a button handled here; only
                // ordered broadcasts can be aborted.
                if (isOrderedBroadcast()) {
                    abortBroadcast();
                }
                releaseWakeLockIfIdle();
            }
        }
    }

    private static void doCommand(int command) {
        LogUtils.debug(TAG, "doCommand, command = " + command);
        Audio audio = AudioPlayerManager.getInstance().getCurrentAudio();
        Album album = AudioPlayerManager.getInstance().getCurrentAlbum();
        switch (command) {
            case PLAY:
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayUtils.trackEvent("pause_audio",
                            "remote_control", album, audio);
                }
                AudioPlayerManager.getInstance().togglePlayPause();
                break;
            case PREV:
                AudioPlayUtils.trackEvent("click_previous_audio",
                        "remote_control", album, audio);
                AudioPlayerManager.getInstance().playPrevious();
                break;
            case NEXT:
                AudioPlayUtils.trackEvent("click_next_audio",
                        "remote_control", album, audio);
                AudioPlayerManager.getInstance().playNext();
                break;
            default:
                break;
        }
    }


    private static void sendWithWakeLock(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            Context appContext = context.getApplicationContext();
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "Douban FM headset button");
            // Not reference counted: several acquires are undone by a single release.
            wakeLock.setReferenceCounted(false);
        }

        LogUtils.debug(TAG, "Acquiring wake lock and sending " + msg.what);
        // The 10-second timeout lets the lock expire on its own if no release follows.
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Keeps the lock while either message type is pending; otherwise it releases the lock and
     * drops the reference.
     */
    private static void releaseWakeLockIfIdle() {
        if (handler.hasMessages(MSG_LONGPRESS_TIMEOUT)
                || handler.hasMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)) {
            LogUtils.debug(TAG, "Handler still has messages pending, not releasing wake lock");
        } else if (wakeLock != null) {
            LogUtils.debug(TAG, "Releasing wake lock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static class MediaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int command = -1;
            switch (msg.what) {
                case MSG_LONGPRESS_TIMEOUT:
                    LogUtils.debug(TAG, "Handling longpress timeout, launched " + longPressLaunched);
                    break;
                case MSG_HEADSET_DOUBLE_CLICK_TIMEOUT:
                    // Holds pressCount as it was when the message was built, before any reset to
                    // 0.
                    int clickCount = msg.arg1;
                    LogUtils.debug(TAG, "Handling headset click, count = " + clickCount);
                    // One click toggles play/pause, two skip forward and three go back; any other
                    // count does nothing.
                    switch (clickCount) {
                        case 1:
                            command = PLAY;
                            break;
                        case 2:
                            command = NEXT;
                            break;
                        case 3:
                            command = PREV;
                            break;
                        default:
                            break;
                    }
                    if (command != -1) {
                        doCommand(command);
                    }
                    break;
                default:
                    break;
            }
            releaseWakeLockIfIdle();
        }
    }
}
