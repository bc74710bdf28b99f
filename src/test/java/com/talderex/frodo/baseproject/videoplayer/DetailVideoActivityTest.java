package com.talderex.frodo.baseproject.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.VideoView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The full-screen video sheet plays the video it is given and closes from its close button; on
 * mobile data it asks before playing; a video that fails to play offers Retry, which tries it again; without a video it
 * closes at once. Turned to landscape the sheet goes full screen, and stays so while the phone lies flat;
 * there a swipe up on the left brightens the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest {

    @Test
    public void videoSheetPlaysAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra("video_url", "https://video.example/clip.mp4")
                .putExtra("preview_url", "https://img.example/clip.jpg");
        DetailVideoActivity video = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
        assertFalse(video.isFinishing());
        video.videoLayout.close.performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void onMobileDataTheSheetAsksBeforePlaying() {
        DetailVideoActivity video = openOn(ConnectivityManager.TYPE_MOBILE, "https://video.example/clip.mp4");
        assertTrue(BaseScreens.showsOnScreen(video, video.getString(R.string.video_play_continue)));
    }

    @Test
    public void videoThatFailsToPlayOffersRetry() {
        // On Wi-Fi the video plays without asking first.
        DetailVideoActivity video = openOn(ConnectivityManager.TYPE_WIFI, "https://video.example/gone.mp4");
        // The platform's player fails to play the video it was given.
        VideoView player = BaseScreens.find(video.getWindow().getDecorView(), VideoView.class);
        assertEquals("https://video.example/gone.mp4", shadowOf(player).getVideoURIString());
        shadowOf(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(BaseScreens.showsOnScreen(video, video.getString(R.string.video_play_retry)));
        // Retry sets the video up again: it loads anew and Retry goes
        FrodoVideoView view = BaseScreens.find(video.getWindow().getDecorView(), FrodoVideoView.class);
        view.mWaringBtn.performClick();
        assertFalse(BaseScreens.showsOnScreen(video, video.getString(R.string.video_play_retry)));
        assertEquals(View.VISIBLE, view.mLoadingView.getVisibility());
    }

    @Test
    public void withoutAVideoTheSheetCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class);
        // finishing in onCreate, the screen is never started
        DetailVideoActivity video = Robolectric.buildActivity(DetailVideoActivity.class, intent).create().get();
        assertTrue(video.isFinishing());
    }

    @Test
    public void turningThePhoneToLandscapeEntersFullScreen() {
        DetailVideoActivity video = openOn(ConnectivityManager.TYPE_WIFI, "https://video.example/clip.mp4");
        OrientationHelper rotation = followRotation(video);
        // on its way from upright to landscape the sensor reports an angle in between
        rotation.orientationListener.onOrientationChanged(50);
        rotation.orientationListener.onOrientationChanged(90);
        assertTrue(video.videoView.isFullScreen());
    }

    @Test
    public void layingThePhoneFlatKeepsFullScreen() {
        DetailVideoActivity video = openOn(ConnectivityManager.TYPE_WIFI, "https://video.example/clip.mp4");
        OrientationHelper rotation = followRotation(video);
        rotation.orientationListener.onOrientationChanged(270);
        assertTrue(video.videoView.isFullScreen());
        // lying flat, the sensor knows no orientation
        rotation.orientationListener.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
        assertTrue(video.videoView.isFullScreen());
    }

    @Test
    public void swipingUpOnTheLeftInFullScreenBrightensTheScreen() throws Exception {
        // the window keeps the system's brightness (no brightness of its own), here about half
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 128);
        DetailVideoActivity video = openOn(ConnectivityManager.TYPE_WIFI, "https://video.example/clip.mp4");
        video.videoLayout.videoBottomControl.mFullScreen.performClick();
        FrodoVideoView view = video.videoView;
        // the player shows once its cover has loaded or failed to
        BaseScreens.waitWithClock(() -> view.mVideoView.getVisibility() == View.VISIBLE);
        BaseScreens.layOut(video);
        View.OnTouchListener gesture = shadowOf(view).getOnTouchListener();
        float x = view.mVideoView.getWidth() / 8f;
        float y = view.mVideoView.getHeight() * 3 / 4f;
        gesture.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        gesture.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        gesture.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        assertTrue(video.getWindow().getAttributes().screenBrightness > 0.5f);
    }

    /** Lets the sheet follow the phone's rotation, as it does with the system's auto-rotate on. */
    private static OrientationHelper followRotation(DetailVideoActivity video) {
        Settings.System.putInt(video.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        OrientationHelper rotation = new OrientationHelper(video.videoView, video);
        rotation.startListening(video);
        rotation.orientationListener.onOrientationChanged(0);
        assertFalse(video.videoView.isFullScreen());
        return rotation;
    }

    /** Opens the sheet for the video on a connected network of the type. */
    private static DetailVideoActivity openOn(int networkType, String videoUrl) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra("video_url", videoUrl)
                .putExtra("preview_url", "https://img.example/clip.jpg");
        return Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
    }
}
