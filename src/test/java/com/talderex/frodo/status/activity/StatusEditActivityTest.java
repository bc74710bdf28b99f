package com.talderex.frodo.status.activity;

import static com.talderex.frodo.status.activity.StatusScreens.api;
import static com.talderex.frodo.status.activity.StatusScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talderex.frodo.baseproject.util.ShadowGifViewUtils;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The status editor, opened by its route for a gallery topic: the text written there is posted
 * as a status of that topic to the API, and the editor closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifViewUtils.class, instrumentedPackages = "pl.droidsonroids.gif")
public class StatusEditActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        StatusScreens.signIn();
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void routePostsTextIntoTheTopic() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host,
                "douban://talderex.com/status/create_status?gallery_topic_id=7501&gallery_topic_name=Series%20weekend",
                null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(StatusEditActivity.class.getName(), intent.getComponent().getClassName());
        StatusEditActivity activity = Robolectric.buildActivity(StatusEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.mAutoCompleteText.setText("Episode four was the best so far.");
        activity.onSend();

        waitUntil(() -> api(port, "GET", "gallery/topic/7501/items").contains("Episode four was the best so far."));
        assertTrue(activity.isFinishing());
    }
}
