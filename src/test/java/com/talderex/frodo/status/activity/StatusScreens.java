package com.talderex.frodo.status.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared setup of the status screen tests. */
public final class StatusScreens {

    private StatusScreens() {
    }

    /** Signs in user 1, a user who may post (phone verified, profile set). */
    public static void signIn() {
        User user = new User();
        user.id = "1";
        user.type = "user";
        user.name = "Ayla Brook";
        user.isPhoneVerified = true;
        user.hasSetProfile = true;
        Session session = new Session();
        session.userId = "1";
        session.accessToken = "test-token";
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
    }

    /** Answers the local API gives to a GET (or a POST without body) of /api/v2/path. */
    public static String api(int port, String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v2/" + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return "";
        }
    }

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
