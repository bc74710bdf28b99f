package com.talderex.frodo.group;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talderex.frodo.baseproject.BaseScreens;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Signing in at the local API as one of its users, for the group screen tests and others; the
 * steps all screen tests share are in {@link BaseScreens}.
 */
public final class GroupTestSupport {

    private GroupTestSupport() {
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
        BaseScreens.signIn(token.get("douban_user_id").getAsString(), name, token.get("access_token").getAsString());
    }
}
