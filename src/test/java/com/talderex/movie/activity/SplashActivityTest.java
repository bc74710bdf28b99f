/*
 * Runs the splash screen under Robolectric against a local API and checks three paths: a served ad
 * replacing the splash image, a backup ad that was never cached reporting a failure, and the
 * overlay form of the splash finishing without starting another screen. The test application
 * starts that API and clears the ad manager's config field before the normal startup runs. The
 * port of that API is kept in a static field, and tearDown stops the API by that port. The ad test
 * also serves a PNG from its own loopback HTTP server, and that server's address goes into the ad
 * JSON handed to the API.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.talderex.ad.DoubanAdListener;
import com.talderex.ad.DoubanAdManager;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.MovieApplication;
import com.talderex.stubs.api.ApiServer;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Robolectric creates a WithLocalApi for each test, so its onCreate runs before every test method
 * and the static port names the API of the current test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SplashActivityTest.WithLocalApi.class)
public class SplashActivityTest {

    /** The app started against the local API: the ad manager reads its host once, at the start. */
    public static class WithLocalApi extends MovieApplication {
        /**
         * Static so that tearDown, which has no reference to the application, can stop the API
         * that the latest onCreate started.
         */
        static int port;

        @Override
        public void onCreate() {
            try {
                // The API start and the config reset both come before super.onCreate, so the app's
                // own startup runs against them.
                port = LocalApi.start(this);
                // a new process would set the ad manager up afresh; the tests share one
                Field config = DoubanAdManager.class.getDeclaredField("mConfig");
                // The field is not public, so access is forced; the null set next clears it on the
                // shared singleton instance.
                config.setAccessible(true);
                config.set(DoubanAdManager.getInstance(), null);
            } catch (IOException | ReflectiveOperationException e) {
                // If the API cannot start, or the field cannot be found or set, creating the
                // application fails with the cause wrapped.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        // Runs after each test and stops the API of that test's application.
        LocalApi.stop(WithLocalApi.port);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartApp runs: the image is decoded for real
    public void givenAdShowsInsteadOfTheEmotionalSplash() throws Exception {
        // the ad's image comes from a web server of its own
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 60 by 90 RGB image encoded in memory as PNG, so its byte count is known before
        // the response is sent.
        ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port on the loopback address, which is read back
        // later through getAddress; a backlog of 0 takes the system default.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path under / gets the same PNG, so the path in the ad URL only has to reach this
        // server.
        images.createContext("/", exchange -> {
            // The exact body size is passed as the length, so the response goes out with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        // The finally block stops the image server even when an assertion fails.
        try {
            JsonObject ad = new JsonObject();
            ad.addProperty("ad_id", "9001");
            JsonArray urls = new JsonArray();
            urls.add("http://127.0.0.1:" + images.getAddress().getPort() + "/ad/9001.png");
            ad.add("ad_content_url", urls);
            ad.addProperty("ad_duration", 3);
            // The ad is handed to the API before the splash is built, so the splash's request
            // finds it.
            ApiServer.giveAd(WithLocalApi.port, ad);

            // The splash is built from the package's launch intent, as a normal app start would
            // build it, rather than from the overlay intent used in the last test.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // The ad arrives asynchronously, so the test waits for the ad view before it checks
            // the splash image and the skip control.
            BaseScreens.waitUntil(() -> splash.adView.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, splash.splashView.getVisibility());
            assertEquals(View.VISIBLE, splash.skipView.getVisibility());
            ImageView image = splash.adView.findViewById(com.talderex.ad.R.id._ad_image_);
            // The image is fetched and decoded after the ad view turns visible, so a second wait
            // is needed; with native graphics the laid-out ad then has a real height.
            BaseScreens.waitUntil(() -> image.getDrawable() != null);
            assertTrue(splash.adView.getHeight() > 0);
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void backupAdMissingFromTheCacheFails() {
        // what the splash asks for when the GDT SDK has no ad: the backup ad, here one never cached
        List<Integer> failures = new ArrayList<>();
        // A dynamic proxy stands in for the listener and returns null from every method; the only
        // call it records is onRequestAdFailed, keeping that call's first argument as the failure
        // code.
        DoubanAdListener listener = (DoubanAdListener) Proxy.newProxyInstance(DoubanAdListener.class.getClassLoader(),
                new Class<?>[]{DoubanAdListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRequestAdFailed")) {
                        failures.add((Integer) args[0]);
                    }
                    return null;
                });
        // Backup ad 9002 was never cached, so the call returns null and the failure is reported
        // afterwards through the main looper.
        assertNull(DoubanAdManager.getInstance().getBackupAd("9002", listener));
        // Idling runs the tasks queued on the main looper, so the list is checked after the
        // callback has been delivered.
        ShadowLooper.idleMainLooper();
        // Exactly one failure is expected, and its code must be 5.
        assertEquals(Collections.singletonList(5), failures);
    }

    @Test
    public void overlayOnResumeClosesWithoutOpeningMain() {
        // startSplashOverlay only records a started intent here; the shadow hands that intent back
        // so the activity can be built from it.
        SplashActivity.startSplashOverlay(RuntimeEnvironment.getApplication(), true);
        Intent overlay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, overlay).setup().get();
        // Moving the main looper three seconds ahead runs the splash's delayed tasks due by then,
        // after which the splash must be finishing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // Nothing was started from the splash, so closing the overlay does not open another
        // screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
