/*
 * Checks how Rexxar's route handling works under Robolectric. The route table must tell pages
 * apart from partial pages. A refresh must load a new table from a local HTTP server. Loading a
 * URI that has no route must fail with ROUTE_NOT_FOUND. The web view client must answer widget
 * urls and container api requests itself. Each test runs against a two-route table that setUp puts
 * into the process-wide RouteManager singleton. setUp first saves the context, route config,
 * routes and route source that were already there, before AppContext.init and setRoutes replace
 * them, and tearDown puts them back.
 */
package com.talderex.rexxar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.talderex.rexxar.resourceproxy.network.RexxarContainerAPI;
import com.talderex.rexxar.route.Route;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.rexxar.route.Routes;
import com.talderex.rexxar.utils.AppContext;
import com.talderex.rexxar.utils.RxLoadError;
import com.talderex.rexxar.view.RexxarWebViewClient;
import com.talderex.rexxar.view.RexxarWebViewCore;
import com.talderex.rexxar.view.RexxarWidget;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The route table decides which URIs are Rexxar pages; pages load their route's html and talk to
 * native code through widget urls and container apis.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RexxarRoutesTest {

    private HttpServer server;
    // Rexxar is set up once a process (by the first app's start): what this test sets goes back after it
    private Context appContext;
    private RouteManager.RouteConfig appConfig;
    private Routes appRoutes;
    private String appSource;

    @Before
    public void setUp() {
        appContext = AppContext.getInstance();
        appConfig = RouteManager.getRouteConfig();
        // Routes are read only when a context was already set, and tearDown restores them under
        // the same check, so if no app had started, the test's table stays in place afterwards.
        appRoutes = appContext == null ? null : RouteManager.getInstance().getRoutes();
        appSource = RouteManager.getInstance().routeSource;
        AppContext.init(RuntimeEnvironment.getApplication());
        Routes routes = new Routes();
        // Matches one path segment after tag/, then an optional slash and an optional query:
        // tag/scifi?title=Sci-Fi matches, while movie/123 fails at "movie".
        routes.items.add(new Route("^douban://talderex\\.com/tag/[^/]+/?(\\?.*)?$", "https://img.example/rexxar/tag/index.html"));
        // This pattern has no closing $, and the first test expects a query after _content
        // (?column_id=2) to still find this route.
        routes.partialItems.add(new Route("^douban://partial\\.talderex\\.com/gallery/explore/_content", "https://img.example/rexxar/gallery/explore.html"));
        // "set" is the route source recorded with this table; the refresh test expects it to
        // become "remote" once a fetched table is in use.
        RouteManager.getInstance().setRoutes(routes, "set");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        RouteManager.setRouteConfig(appConfig);
        if (appContext != null) {
            AppContext.init(appContext);
            RouteManager.getInstance().setRoutes(appRoutes, appSource);
        }
    }

    @Test
    public void pageAndPartialRoutesAreKeptApart() {
        RouteManager manager = RouteManager.getInstance();
        // supportsUri looks only at page routes, so the partial uri further down is refused here
        // and is found only through findPartialRoute.
        assertTrue(manager.supportsUri("douban://talderex.com/tag/scifi?title=Sci-Fi"));
        assertEquals("https://img.example/rexxar/tag/index.html",
                manager.findRoute("douban://talderex.com/tag/scifi").getHtmlFile());
        assertFalse(manager.supportsUri("douban://talderex.com/movie/123"));
        // a partial page is no page of its own
        assertFalse(manager.supportsUri("douban://partial.talderex.com/gallery/explore/_content"));
        assertNotNull(manager.findPartialRoute("douban://partial.talderex.com/gallery/explore/_content?column_id=2"));
    }

    @Test
    public void refreshFetchesTheRouteTableFromTheRouteApi() throws Exception {
        // Port 0 binds a free loopback port, which is read back from getAddress() to build the
        // route url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] body = ("{\"items\":[{\"uri\":\"^douban://talderex\\\\.com/doulist/\\\\d+\","
                + "\"html\":\"https://img.example/rexxar/doulist.html\"}],\"partial_items\":[]}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/routes", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        RouteManager.setRouteConfig(new RouteManager.RouteConfig(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/routes", "routes_test.json", false));
        final AtomicReference<String> result = new AtomicReference<>();
        RouteManager.getInstance().refreshRoute(new RouteManager.RouteRefreshCallback() {
            @Override
            public void onSuccess(String data) {
                result.set(data);
            }

            @Override
            public void onFail() {
                result.set("fail");
            }
        });
        // Polls for at most 100 rounds of 50 ms, about 5 s. Robolectric's main looper does not run
        // on its own, so each round idles it to run anything the refresh posted there.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Either callback sets the result, so this only shows that the refresh finished; the two
        // checks after it show that the fetched table replaced the one from setUp.
        assertNotNull(result.get());
        assertTrue(RouteManager.getInstance().supportsUri("douban://talderex.com/doulist/42"));
        assertEquals("remote", RouteManager.getInstance().routeSource);
    }

    @Test
    public void unknownUriFailsWithRouteNotFound() {
        // The error is checked right after loadUri, with no looper idling, so a missing route must
        // be reported to onFail before loadUri returns.
        RexxarWebViewCore webView = new RexxarWebViewCore(RuntimeEnvironment.getApplication());
        final AtomicReference<RxLoadError> error = new AtomicReference<>();
        webView.loadUri("douban://talderex.com/nothing/here", new RexxarWebViewCore.UriLoadCallback() {
            @Override
            public boolean onStartLoad() {
                return true;
            }

            @Override
            public boolean onStartDownloadHtml() {
                return true;
            }

            @Override
            public boolean onSuccess() {
                return true;
            }

            @Override
            public boolean onFail(RxLoadError e) {
                error.set(e);
                return true;
            }
        });
        assertNotNull(error.get());
        assertEquals(RxLoadError.ROUTE_NOT_FOUND.type, error.get().type);
    }

    @Test
    public void widgetUrlsAndContainerApisAreAnsweredNatively() throws Exception {
        RexxarWebViewClient client = new RexxarWebViewClient();
        final AtomicReference<String> handled = new AtomicReference<>();
        client.widgets.add(new RexxarWidget() {
            @Override
            public boolean handle(WebView webView, String url) {
                handled.set(url);
                return true;
            }
        });
        client.containerApis.add(new RexxarContainerAPI() {
            @Override
            public String getPath() {
                return "/geo";
            }

            @Override
            public Response call(Request request) {
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(MediaType.parse("application/json"),
                                "{\"city\":\"" + request.url().queryParameter("id") + "\"}")).build();
            }
        });
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // Urls under the container's widget path go to the widgets, which claim this one; the
        // plain https page is not overridden.
        assertTrue(client.shouldOverrideUrlLoading(view, "example://rexxar-container/widget/toast?message=hi"));
        assertEquals("example://rexxar-container/widget/toast?message=hi", handled.get());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.example/page"));

        // api/geo is matched against the path "/geo" of the added container api. The echoed id
        // gives {"city":"108288"}, 17 bytes, which one read into the 64-byte buffer takes whole.
        WebResourceResponse response = client.handleResourceRequest(view, "example://rexxar-container/api/geo?id=108288");
        assertEquals("application/json", response.getMimeType());
        byte[] data = new byte[64];
        int n = response.getData().read(data);
        assertEquals("{\"city\":\"108288\"}", new String(data, 0, n, StandardCharsets.UTF_8));
        // No container api has the path /unknown, so nothing answers it and the result is null.
        assertNull(client.handleResourceRequest(view, "example://rexxar-container/api/unknown"));
    }
}
