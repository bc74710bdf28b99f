package com.talderex.frodo.fangorns.media;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The audio player, opened by its route with an album, plays the album's first audio through the
 * player service; the media buttons skip to the next, and leaving Wi-Fi pauses it (the manifest's
 * receivers). The play button's animation ends on the pause sign (green bars) while it plays and on
 * the play sign (a white triangle) once paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioPlayerActivityTest.ShadowPlayer.class)
public class AudioPlayerActivityTest {
    private static final String ALBUM = "{\"id\":\"401\",\"title\":\"Blue Hour\",\"audios\":["
            + "{\"id\":\"1\",\"title\":\"Dawn\",\"media_url\":\"https://www.talderex.com/audio/1.mp3\",\"duration\":180},"
            + "{\"id\":\"2\",\"title\":\"Dusk\",\"media_url\":\"https://www.talderex.com/audio/2.mp3\",\"duration\":200}]}";
    private AudioPlayerService service;

    /** The platform's player also answers its playback params (speed), which the service sets on start. */
    @Implements(MediaPlayer.class)
    public static class ShadowPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Before
    public void setUp() {
        // The player service (with AudioPlayerManager, a process-wide singleton) is bound once per
        // process, so one test takes the whole path.
        // On Wi-Fi, every audio is three minutes long, and the system binds the player service
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Frames only on the test's clock: the player's endless animations (the spinning disc, the
        // playing icon) would otherwise advance the clock frame after frame and play the album
        // through at once.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        service = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.onBind(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void routePlaysTheAlbumAndMediaButtonSkips() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/audio_player?album=" + Uri.encode(ALBUM), null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Not made visible: with frames paused, a visible window's layout pass would hold the queue.
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", service.media.id);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("Dawn", ((TextView) player.findViewById(R.id.action_title)).getText().toString());
        BaseScreens.waitUntil(() -> isGreen(buttonAtItsEnd(player)));

        // the headset's "next" button
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", service.media.id);
        assertEquals("Dusk", ((TextView) player.findViewById(R.id.action_title)).getText().toString());

        // leaving Wi-Fi for the mobile network pauses streamed audio (the manifest's receiver)
        assertTrue(service.mediaPlayer.isPlaying());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.mediaPlayer.isPlaying());
        BaseScreens.waitUntil(() -> buttonAtItsEnd(player) == Color.WHITE);
    }

    @Test
    public void routeWithAnEmptyAlbumOpensThePlayer() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/audio_player?album="
                + Uri.encode("{\"id\":\"402\",\"title\":\"Quiet Hour\",\"audios\":[]}"), null, null));
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((ListView) player.findViewById(R.id.list_view)).getCount());
    }

    @Test
    public void onMobileDataTheConfirmedListItemPlays() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/audio_player?album=" + Uri.encode(
                "{\"id\":\"403\",\"title\":\"Night Shift\",\"audios\":["
                + "{\"id\":\"3\",\"title\":\"Moon\",\"media_url\":\"https://www.talderex.com/audio/3.mp3\",\"duration\":180},"
                + "{\"id\":\"4\",\"title\":\"Stars\",\"media_url\":\"https://www.talderex.com/audio/4.mp3\",\"duration\":200}]}"),
                null, null));
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", service.media.id);

        // on the mobile network a tap on "Stars" asks first; confirming plays it
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = player.findViewById(R.id.list_view);
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String playing = service.media.id;
        // confirming skips the warning for the whole process; the other cases expect it back
        AudioPlayerManager.sSkipWifiWarning = false;
        assertEquals("4", playing);
    }

    /**
     * The colour that the play button draws in its middle row, a third of the way in (on the pause
     * sign's left bar and inside the play sign), once its animation has played to the end, as it does
     * on a screen. Its animation file comes from the assets on another thread: callers wait for it.
     */
    private static int buttonAtItsEnd(AudioPlayerActivity player) {
        BaseScreens.layOut(player);
        LottieAnimationView button = player.findViewById(R.id.play_status);
        button.setProgress(1f);
        Bitmap frame = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(frame));
        return frame.getPixel(button.getWidth() * 17 / 48, button.getHeight() / 2);
    }

    private static boolean isGreen(int color) {
        return Color.green(color) > Color.red(color) + 60 && Color.green(color) > Color.blue(color) + 60;
    }
}
