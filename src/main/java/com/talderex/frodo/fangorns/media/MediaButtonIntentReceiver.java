/*
 * Turns media-button broadcasts into playback commands on AudioPlayerManager. Dedicated play,
 * pause, next and previous keys act at once. Headset hook clicks are counted instead: each click
 * replaces a delayed message on a static handler, and when that message fires its count picks
 * pause/resume, next or previous. A partial wake lock is held while such messages are pending so
 * the delayed command can still run, and it is released once none are queued. All state is static,
 * so it carries across receiver objects.
 */
package com.talderex.frodo.fangorns.media;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.utils.LogUtils;

/**
 * Used to control headset playback.
 *
 */
public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {

	private static final String TAG = "MediaButtonReceiver";
	
    /**
     * Created lazily and reset to null on release, so a new lock is made for each burst of
     * presses.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that loads this class.
     */
    private static final Handler mediaHandler = new MediaHandler();
    
    /**
     * Number of hook clicks in the current burst; a gap of 800 ms or more starts a new burst.
     */
    private static int clickCount = 0;
    /**
     * Event time of the last counted hook click; only hook clicks update it.
     */
    private static long lastClickTime = 0L;
    /**
     * True between a counted key down and its key up, so repeated down events are not counted
     * again.
     */
    private static boolean isKeyDown = false;
    private static boolean longPressLaunched = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        LogUtils.debug(TAG, "Received keyevent: " + event);
        int keycode = event.getKeyCode();
        int action = event.getAction();
        long eventTime = event.getEventTime();
        // headset clicks:
        // single quick press: pause/resume. 
        // double press: next track
        // triple press: previous track
        
        int command = -1;
		switch (keycode) {
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			command = 1;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			command = 3;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			command = 2;
			break;
		}
		
		if (command != -1) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (isKeyDown) {
					// While the key is held, a play/pause down event more than 1000 ms after the
					// last hook click posts a long-press message at once.
					if (1 == command && lastClickTime != 0
							&& eventTime - lastClickTime > 1000) {
                        Message msg = mediaHandler.obtainMessage(MediaHandler.COMMAND_HANDLE_LONGPRESS, context);
                        acquireWakeLockAndSend(context, msg, 0);
					}
				} else if (event.getRepeatCount() == 0) {

					if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {

						// For example, clicks at 0 and 300 ms give a count of 2, but a click 900
						// ms after the previous one starts over at 1.
						if (eventTime - lastClickTime >= 800) {
							clickCount = 0;
						}
						clickCount++;

						LogUtils.debug(TAG, "Got headset click, count = "
								+ clickCount);

						// Dropping the pending count message means only the latest click's count
						// is delivered.
						mediaHandler
								.removeMessages(MediaHandler.COMMAND_COUNT_CLICKS);

						Message msg = mediaHandler.obtainMessage(
								MediaHandler.COMMAND_COUNT_CLICKS, clickCount,
								0, context);

						// The first and second clicks wait 800 ms for another click. The third is
						// sent at once and resets the count, so a fourth click starts a new burst.
						// For example, clicks at 0 and 400 ms send a count of 2 at 1200 ms, which
						// plays the next track.
						long delay = 0L;
						if (clickCount < 3) {
							delay = 800L;
						}
						if (clickCount >= 3) {
							clickCount = 0;
						}
						lastClickTime = eventTime;
						acquireWakeLockAndSend(context, msg, delay);

					} else {
						// Keys other than the hook run their command immediately, without the
						// handler or the wake lock.
						MediaButtonIntentReceiver.doCommand(command);
					}
					longPressLaunched = false;
					isKeyDown = true;
				}
			} else {
				// Any key up cancels a pending long-press message.
				mediaHandler
						.removeMessages(MediaHandler.COMMAND_HANDLE_LONGPRESS);
				isKeyDown = false;
			}
			// Aborting an ordered broadcast stops lower-priority receivers from also acting on the
			// same button.
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
			// Releases the lock right away when nothing was queued, for example after a direct
			// command or a key up.
			releaseWakeLockIfIdle();
		}
		
    }

    private static void doCommand(int command) {
    	LogUtils.debug(TAG, "doCommand, command = "+command);
        Media audio = AudioPlayerManager.getInstance().getCurrentAudio();
        Album album = AudioPlayerManager.getInstance().getCurrentAlbum();
    	switch (command) {
		case 1:
			// The pause event is logged only while playing, since only then does the toggle pause.
			if (AudioPlayerManager.getInstance().isPlaying()) {
				AudioPlayUtils.trackAudioEvent("pause_audio", "remote_control", album, audio);
			}
			AudioPlayerManager.getInstance().togglePlayPause();
			break;
		case 2:
			AudioPlayUtils.trackAudioEvent("click_next_audio", "remote_control", album, audio);
			AudioPlayerManager.getInstance().doPlayNext();
			break;
		case 3:
			AudioPlayUtils.trackAudioEvent("click_previous_audio", "remote_control", album, audio);
			AudioPlayerManager.getInstance().doPlayPrevious();
			break;
		}
    }
    
    /**
     * The lock is not reference counted, so repeated acquire calls need no matching releases, and
     * the 10-second timeout limits how long it is held.
     */
    private static void acquireWakeLockAndSend(Context context, Message msg, long delay) {
    	if (wakeLock == null) {
    		Context appContext = context.getApplicationContext();
            PowerManager pm = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Douban FM headset button");
            wakeLock.setReferenceCounted(false);
        }
        LogUtils.debug(TAG, "Acquiring wake lock and sending " + msg.what);
        wakeLock.acquire(10000);
        mediaHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Releasing while either message is queued could let the device sleep before the delayed
     * command runs.
     */
    private static void releaseWakeLockIfIdle() {
    	if (mediaHandler.hasMessages(MediaHandler.COMMAND_HANDLE_LONGPRESS) ||
                mediaHandler.hasMessages(MediaHandler.COMMAND_COUNT_CLICKS)) {
            LogUtils.debug(TAG, "Handler still has messages pending, not releasing wake lock");
            return;
        }

        if (wakeLock != null) {
            LogUtils.debug(TAG, "Releasing wake lock");
            wakeLock.release();
            wakeLock = null;
        }
    }
    
    static class MediaHandler extends Handler {
    	static final private int COMMAND_HANDLE_LONGPRESS = 1;
		static final private int COMMAND_COUNT_CLICKS = 2;
		
		public MediaHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case COMMAND_HANDLE_LONGPRESS:
        		LogUtils.debug(TAG, "Handling longpress timeout, launched " +longPressLaunched);
        		break;
        	case COMMAND_COUNT_CLICKS:
        		// arg1 holds the count captured when the message was made, not the static field,
        		// which may already have been reset.
        		int clickCount = msg.arg1;
        		LogUtils.debug(TAG, "Handling headset click, count = " + clickCount);
        		int command = -1;
        		switch (clickCount) {
        		case 1:
        			command = 1;
        			break;
        		case 2:
        			command = 2;
        			break;
        		case 3:
        			command = 3;
        			break;
        		}
        		if (command != -1) {
        			doCommand(command);
        		}
        		break;
        	}
        	
            // Once this message is handled the queue may be empty, and then the lock is released.
            releaseWakeLockIfIdle();
        }
    }
}
