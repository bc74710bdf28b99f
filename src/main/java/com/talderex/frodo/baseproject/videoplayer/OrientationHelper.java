/*
 * Switches a FrodoVideoView in and out of full screen from the device's physical rotation.
 * startListening creates an OrientationEventListener that snaps sensor angles to four buckets of
 * ±10°. The listener ignores readings while system auto-rotate is off or the player's controller
 * reports orientation locked. It calls enterFullScreen for the two sideways buckets and
 * exitFullScreen for upright and upside down. updateListenerState works only after startListening,
 * since it reuses the listener that method creates.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

public class OrientationHelper {

    private FrodoVideoView videoView;

    private Activity activity;

    /**
     * The last accepted bucket starts at 0 (upright), so an upright reading right after start
     * causes no change.
     */
    private int lastOrientationState = 0;

    /**
     * Sensor angle of the last accepted change, used for the 45° distance check.
     */
    private int lastSensorAngle = 0;

    public OrientationHelper(FrodoVideoView videoView, Activity activity) {
        this.videoView = videoView;
        this.activity = activity;
    }

    public final void updateListenerState() {
        // The listener is enabled only when the device reports it can detect orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    public OrientationEventListener orientationListener;


    public final void startListening(final Context context) {
        orientationListener = new OrientationEventListener(context) {

            public void onOrientationChanged(int rotation) {

                // The setting is read again on every reading, so changing it takes effect without
                // restarting the listener.
                boolean autoRotateOn =
                        Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

                if (!autoRotateOn || videoView.getController().isOrientationLocked()) {
                    return;
                }
                // 0: portrait, 1: 90°, 2: 180°, 3: 270°, -1: in between
                int newRotation = -1;
                // For example, 355 and 5 both map to 0, 95 maps to 1 and 45 stays -1. The
                // listener's unknown value of -1 also falls through to -1.
                if (rotation > 350 || (rotation >= 0 && rotation < 10)) {
                    newRotation = 0;
                } else if (rotation > 80 && rotation < 100) {
                    newRotation = 1;
                } else if (rotation > 170 && rotation < 190) {
                    newRotation = 2;
                } else if (rotation > 260 && rotation < 280) {
                    newRotation = 3;
                }
                // A change needs a new bucket and at least 45° from the last accepted angle. An
                // in-between reading (-1) is never stored, so it cannot block a following bucket.
                if (newRotation != -1 && lastOrientationState != newRotation
                        && Math.abs(lastSensorAngle - rotation) >= 45) {
                    // For example, from state 0 at angle 0, a reading of 95 is bucket 1 and 95°
                    // away, so it is accepted and full screen is entered.
                    lastOrientationState = newRotation;
                    lastSensorAngle = rotation;
                    switch (newRotation) {
                        // The isFullScreen checks skip the call when the player is already in the
                        // wanted mode, for example after a manual toggle. The flag passed differs
                        // between the two sideways buckets and between the two upright ones.
                        case 1:
                            if (!videoView.isFullScreen()) {
                                videoView.enterFullScreen(true);
                            }
                            break;
                        case 3:
                            if (!videoView.isFullScreen()) {
                                videoView.enterFullScreen(false);
                            }
                            break;
                        case 2:
                            if (videoView.isFullScreen()) {
                                videoView.exitFullScreen(true);
                            }
                            break;
                        case 0:
                            if (videoView.isFullScreen()) {
                                videoView.exitFullScreen(false);
                            }
                            break;
                        default:
                    }
                }
            }
        };

        // This is the same check as in updateListenerState; without enable() no readings arrive.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

    }
}
