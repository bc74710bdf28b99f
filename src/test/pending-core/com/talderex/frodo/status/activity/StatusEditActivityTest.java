package com.talderex.frodo.status.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The status editor, opened by its route for a gallery topic: the text written there is posted
 * as a status of that topic to the API, and the editor closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusEditActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        User user = new User();
        user.id = "1";
        user.name = "Ayla Brook";
        Session session = new Session();
        session.userId = "1";
        session.accessToken = "test-token";
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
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

        waitUntil(() -> topicItems().contains("Episode four was the best so far."));
        assertTrue(activity.isFinishing());
    }

    /** The topic's items as the API now lists them. */
    private String topicItems() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + port + "/api/v2/gallery/topic/7501/items").openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            return "";
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
