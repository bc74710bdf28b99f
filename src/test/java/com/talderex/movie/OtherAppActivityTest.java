/*
 * A single test starts the local API through OlderScreens.startApi and builds OtherAppActivity
 * with no intent. It checks the title at once, then polls until a view shows "Talderex Books" from
 * the API's list of apps. It ends with LocalApi.stop rather than OlderScreens.stopApi, so the
 * provider is not dropped afterwards.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The other apps of the app family, under their title, as the local API lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppActivityTest {

    @Test
    public void showsTheOtherApps() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OtherAppActivity activity = Robolectric.buildActivity(OtherAppActivity.class).setup().get();
        assertEquals(activity.getString(R.string.suggestion_other_apps), activity.getTitle().toString());
        // The list arrives from the API on another thread, so the name is polled for rather than
        // checked right after setup.
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "Talderex Books"));
        LocalApi.stop(port);
    }
}
