/*
 * Runs a User request through FrodoApi against an in-process HTTP server on the loopback address,
 * and checks both the parsed-success path and the API-error path. setUp starts the server first.
 * It then sets every field the request path uses on FrodoApi's shared instance: client, pending
 * list, Zeno config and client, token and error listener. Last it sets the API host and flushes,
 * so requests submitted by a test use this wiring. The server handler records the Authorization
 * header and raw query into fields that the tests read after waitFor returns. tearDown stops the
 * server, and each test binds a new ephemeral port.
 */
package com.talderex.frodo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talderex.frodo.baseproject.network.DebugInterceptor;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.utils.AppContext;
import com.talderex.zeno.ZenoClient;
import com.talderex.zeno.ZenoConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

/**
 * A request built the way BaseApi builds one goes through FrodoApi's client (with the debug-host
 * interceptor the app adds) to a local HTTP server; the answer reaches the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread once an answer has
     * arrived; AtomicReference makes the value visible across those threads.
     */
    private final AtomicReference<String> seenAuth = new AtomicReference<>();
    private final AtomicReference<String> seenQuery = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default; the
        // chosen port is read back below to build the interceptor's target.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context covers every path under /api/v2/user/, so the 'ann' and 'nobody' requests
        // both arrive here; only a path ending in /ann gets the 200 body, any other gets the 404.
        server.createContext("/api/v2/user/", exchange -> {
            seenAuth.set(exchange.getRequestHeaders().getFirst("Authorization"));
            seenQuery.set(exchange.getRequestURI().getRawQuery());
            if (exchange.getRequestURI().getPath().endsWith("/ann")) {
                reply(exchange, 200, "{\"id\": \"ann\", \"name\": \"Ann\", \"followers_count\": 3}");
            } else {
                // The error test expects msg and code to surface as apiError.message and
                // apiError.code, while the HTTP status 404 becomes apiError.status.
                reply(exchange, 404, "{\"msg\": \"user_not_found\", \"code\": 1404, \"request\": \"GET /v2/user\"}");
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // As BaseProjectModuleApplication sets up FrodoApi with the debug api host setting on.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DebugInterceptor("app-api.example",
                        "127.0.0.1:" + server.getAddress().getPort(), false))
                .build();
        // FrodoApi is a shared instance whose fields outlive a test, so setUp overwrites each one
        // it relies on before every test.
        FrodoApi api = FrodoApi.getInstance();
        api.client = client;
        api.pendingRequests = new ArrayList<>();
        // The udid given here is the value the success test finds as udid=udid-1 in the query.
        api.zenoConfig = new ZenoConfig("app-api.example", "key", "secret", "udid-1", "test-agent",
                "rom", "channel", new HashMap<>(), new HashMap<>(), new HashMap<>());
        // The Zeno client shares the same OkHttpClient, so it goes through the same interceptor.
        api.zenoClient = new ZenoClient(api.zenoConfig, client);
        // This token is what the server must see as "Bearer token-1" in the success test.
        api.zenoClient.accessToken = "token-1";
        // Reset because apiErrorReachesErrorListenerAsFrodoError installs its own global listener
        // on the shared instance.
        api.errorListener = null;
        Utils.setApiHost("app-api.example");
        // Runs after the client, config and token above are set.
        api.flushPending();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops without waiting for open exchanges, so teardown does not hang on a
        // reply still in flight.
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length passed is the byte count of the UTF-8 body, not the string length, so it
        // matches what is written; closing the body stream in the try block completes the
        // exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs main-thread work until the condition holds (the request runs on a worker). */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds, then it returns without failing and the
        // caller's assertions report the timeout. Each round idles the main looper so listener
        // callbacks posted there can run and set the reference.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Method 0 with a count header and a fields=name parameter; the success test's query check
     * depends on that parameter.
     */
    private static HttpRequest<User> fetchUser(String id, Listener<User> listener, ErrorListener errorListener) {
        return new HttpRequest.Builder<User>()
                .url(Utils.buildApiUrl(true, String.format("user/%1$s", id)))
                .method(0)
                .responseType(User.class)
                .listener(listener)
                .errorListener(errorListener)
                .header("count", "20")
                .param("fields", "name")
                .build();
    }

    @Test
    public void answerIsParsedAndDeliveredToListener() throws Exception {
        AtomicReference<User> user = new AtomicReference<>();
        AtomicReference<FrodoError> error = new AtomicReference<>();
        // The error listener keeps the error so that, if no user arrives, the assertion message
        // can show why.
        FrodoApi.getInstance().submit(fetchUser("ann", user::set, e -> {
            error.set(e);
            return true;
        }));

        waitFor(user);

        assertNotNull("no answer, error: " + error.get(), user.get());
        assertEquals("Ann", user.get().name);
        assertEquals(3, user.get().countFollowers);
        assertEquals("Bearer token-1", seenAuth.get());
        assertTrue(seenQuery.get(), seenQuery.get().contains("fields=name"));
        assertTrue(seenQuery.get(), seenQuery.get().contains("udid=udid-1"));
    }

    @Test
    public void apiErrorReachesErrorListenerAsFrodoError() throws Exception {
        AtomicReference<User> user = new AtomicReference<>();
        AtomicReference<FrodoError> error = new AtomicReference<>();
        AtomicReference<Boolean> defaultHandled = new AtomicReference<>();
        // The global listener records the handled flag it receives and returns it unchanged; the
        // test expects true, after the request's own error listener below returned true.
        FrodoApi.getInstance().errorListener = (handled, e) -> {
            defaultHandled.set(handled);
            return handled;
        };
        FrodoApi.getInstance().submit(fetchUser("nobody", user::set, e -> {
            error.set(e);
            return true;
        }));

        // Waits on the error reference, since the success listener should never fire here.
        waitFor(error);

        FrodoError e = error.get();
        assertNotNull(e);
        assertTrue(e.isApiError());
        assertEquals(1404, e.apiError.code);
        assertEquals(404, e.apiError.status);
        assertEquals("user_not_found", e.apiError.message);
        assertEquals(Boolean.TRUE, defaultHandled.get());
        assertEquals(null, user.get());
        assertFalse(e.isServerError());
    }
}
