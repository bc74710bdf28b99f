package com.talderex.frodo.group;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the group, structure, skynet and note screen tests: sign in as a user of the
 * local API's data set, follow a route from a plain activity, open the screen the started intent
 * names, and wait for answers of the local API.
 */
public final class GroupTestSupport {

    private GroupTestSupport() {
    }

    /**
     * Signs in as the local API's user (1 is Ayla Brook, member of group 602), able to post. The
     * local API takes this token for its default user, 1.
     */
    public static void signIn(String id, String name) {
        signIn(id, name, "test-token");
    }

    /** Signs in at the local API with the user's name (any password does), to act as that user. */
    public static void signInAt(int port, String name) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v2/auth2/token")
                .openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("grant_type=password&password=pw&username=" + URLEncoder.encode(name, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        JsonObject token = new JsonParser().parse(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        signIn(token.get("douban_user_id").getAsString(), name, token.get("access_token").getAsString());
    }

    private static void signIn(String id, String name, String token) {
        User user = new User();
        user.id = id;
        user.name = name;
        user.isPhoneVerified = true;
        user.hasSetProfile = true;
        Session session = new Session();
        session.userId = id;
        session.accessToken = token;
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
    }

    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Follows the route from host and returns the intent it started. */
    public static Intent route(Activity host, String uri) {
        assertTrue(uri, UriDispatcher.dispatch(host, uri, null, null));
        return started(host);
    }

    /** The intent host (or, for a non-activity context, the application) started last. */
    public static Intent started(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Builds and shows the activity that the intent names. */
    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the local API answers on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
