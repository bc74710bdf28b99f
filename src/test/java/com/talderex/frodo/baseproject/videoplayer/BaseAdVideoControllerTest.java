/*
 * Builds an ad controller on a video view, records the names of the listener methods it calls,
 * mutes and pauses the video so the sound button shows, then taps that button and checks that the
 * view is unmuted and that only onSoundOn was reported.
 */
package com.talderex.frodo.baseproject.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** An ad video with a sound button tells the ad's listener the sound state that each tap sets. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdVideoControllerTest {

    @Test
    public void unmutingTheAdReportsSoundOn() {
        Activity activity = BaseScreens.host();
        FrodoVideoView view = new FrodoVideoView(activity);
        BaseAdVideoController controller = new BaseAdVideoController(activity, view, "ad", true);
        List<String> events = new ArrayList<>();
        // The dynamic proxy implements the listener without naming its methods: each call on it
        // records its method name, so any callback, expected or not, shows up in events.
        controller.setPlayStateListener((BaseAdVideoController.VideoPlayStateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BaseAdVideoController.VideoPlayStateListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        view.setController(controller);
        view.setVideo("An ad", null, "https://video.example/ad.mp4", 0, 0, 0);
        view.setMute(true);
        // paused, the ad shows its sound button
        view.pause(true, true);
        // Clearing drops any callbacks from the setup steps above, so only what the tap reported
        // is compared.
        events.clear();
        view.mSound.performClick();
        assertFalse(view.isMuted());
        assertEquals(List.of("onSoundOn"), events);
    }
}
