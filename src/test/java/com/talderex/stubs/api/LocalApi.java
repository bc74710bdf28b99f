package com.talderex.stubs.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.talderex.frodo.baseproject.network.DebugInterceptor;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.rexxar.Rexxar;
import com.talderex.rexxar.route.RouteManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the local API stand-in (ApiServer) on a free loopback port and points the
 * app at it through its debug-host setting, i.e. the default SharedPreferences
 * ("<package>_preferences") keys key_use_debug_api_host = true, key_debug_api_host =
 * "127.0.0.1:PORT" (an authority, no scheme), key_debug_use_https = false.
 *
 * <p>The app reads these keys when BaseProjectModuleApplication builds its API client during
 * Application.onCreate. Call {@link #start(Context)} from a test Application's onCreate before
 * super.onCreate(), or after the app has started: then it builds the API client (and Rexxar's
 * client, which loads the route table and pages) again so the new setting takes effect. Stop the server with {@link #stop(int)} in @After.
 * A test class that wants the local API around each test holds {@link Running} as its @Rule.
 */
public final class LocalApi {

    private LocalApi() {
    }

    /** Starts a server with a fresh data set, points the app at it and returns its port. */
    public static int start(Context context) throws IOException {
        int port = ApiServer.start(0);
        pointAt(context, port);
        return port;
    }

    /** Writes the debug-host preferences for 127.0.0.1:port and rebuilds the app's API client. */
    public static void pointAt(Context context, int port) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("key_use_debug_api_host", true)
                .putString("key_debug_api_host", "127.0.0.1:" + port)
                .putBoolean("key_debug_use_https", false)
                .commit();
        rebuildApiClient(app);
    }

    /**
     * Rexxar's client (route table and page html, from the API host) is built once at the app's
     * start: it gets the debug-host redirect in place of any earlier one, then the routes are asked
     * for again; waits up to 5 s until the server's route table is in use.
     */
    private static void pointRexxarAt(Context app) throws ReflectiveOperationException {
        if (RouteManager.getRouteConfig() == null) {
            return;
        }
        OkHttpClient.Builder builder = Rexxar.getHttpClient().newBuilder();
        builder.interceptors().removeIf(i -> i instanceof DebugInterceptor);
        builder.addInterceptor(new DebugInterceptor("app-api.example",
                BasePrefUtils.getDebugApiHost(app), BasePrefUtils.isDebugUseHttps(app)));
        Field client = Rexxar.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, builder.build());
        RouteManager routes = RouteManager.getInstance();
        routes.routeSource = "none";
        routes.refreshRoute((RouteManager.RouteRefreshCallback) null);
        for (int i = 0; i < 100 && !"remote".equals(routes.routeSource); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static void stop(int port) {
        // Answers still on their way reach the screens while this test's app is alive: posted to
        // the main looper later, they would run in the next test's setup, before its app is made.
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        ApiServer.stop(port);
    }

    /**
     * A JUnit rule: starts the local API for the test's application before each test (inside
     * Robolectric's sandbox, the application made) and stops it after the test's @After methods.
     */
    public static final class Running extends ExternalResource {
        private int port;

        @Override
        protected void before() throws IOException {
            port = start(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void after() {
            stop(port);
        }

        public int port() {
            return port;
        }
    }

    /**
     * Runs BaseProjectModuleApplication.setupNetworkIndependentModules again (it adds the
     * DebugInterceptor when the preference is on). Looked up by name so that this helper compiles
     * while the application classes are still outside the build.
     */
    private static void rebuildApiClient(Context app) {
        Class<?> module;
        Class<?> frodoApi;
        try {
            module = Class.forName("com.talderex.frodo.BaseProjectModuleApplication");
            frodoApi = Class.forName("com.talderex.frodo.network.FrodoApi");
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            // Before the app's own setup has run (called from a test Application before
            // super.onCreate()), there is nothing to rebuild: the setup reads the preferences itself.
            Object api = frodoApi.getMethod("getInstance").invoke(null);
            if (frodoApi.getField("zenoClient").get(api) == null) {
                return;
            }
            Object instance = module.getMethod("getInstance").invoke(null);
            Method setup = module.getMethod("setupNetworkIndependentModules",
                    Context.class, boolean.class, boolean.class);
            setup.invoke(instance, app, false, true);
            pointRexxarAt(app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not rebuild the app's API client", e);
        }
    }
}
