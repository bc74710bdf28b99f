package com.talderex.movie;

import android.content.Context;

import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import java.lang.reflect.Field;

/** Starting the local API for the older screens' tests (the other steps are in BaseScreens). */
public final class OlderScreens {

    private OlderScreens() {
    }

    /** Starts the local API; the older screens' provider (made once a process) is made again for this test's app. */
    public static int startApi(Context app) throws Exception {
        dropProvider();
        return LocalApi.start(app);
    }

    /** Stops the local API and drops the provider, so that the user it signed in stays in this test. */
    public static void stopApi(int port) throws Exception {
        LocalApi.stop(port);
        dropProvider();
    }

    private static void dropProvider() throws Exception {
        Field provider = OAuthDataProvider.class.getDeclaredField("sInstance");
        provider.setAccessible(true);
        provider.set(null, null);
    }
}
