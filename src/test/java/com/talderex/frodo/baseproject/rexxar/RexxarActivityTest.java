/*
 * Checks that link-style URIs reach a web page hosted by RexxarActivity. Each test gets a host
 * activity from BaseScreens, routes or starts a URI from it, and then inspects either the intent
 * the host started or the activity built from that intent. The first test installs its own single
 * route and puts the page html in the cache itself. The other tests set up no route for the URIs
 * they open.
 */
package com.talderex.frodo.baseproject.rexxar;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.baseproject.rexxar.widget.InterceptShareWidget;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.activity.DouListFollowersActivity;
import com.talderex.rexxar.resourceproxy.cache.HtmlFileCache;
import com.talderex.rexxar.route.Route;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.rexxar.route.Routes;
import com.talderex.stubs.api.LocalApi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A URI the route table knows opens as a Rexxar page: RexxarActivity loads the route's html with
 * the URI as its "uri" parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class RexxarActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routedUriOpensTheRexxarPage() throws Exception {
        com.talderex.rexxar.utils.AppContext.init(RuntimeEnvironment.getApplication());
        Routes routes = new Routes();
        // The pattern accepts any tag made of word characters, so "scifi" in the URI below
        // matches. The dot is escaped so that only a literal host matches.
        routes.items.add(new Route("^douban://talderex\\.com/tag/\\w+", "https://img.example/rexxar/tag.html"));
        // Replaces the manager's routes with the one-route table above. The "set" argument is
        // passed as given.
        RouteManager.getInstance().setRoutes(routes, "set");
        // the page html is already in the html cache, so no download is needed
        HtmlFileCache.save("https://img.example/rexxar/tag.html",
                "<html><body>tag</body></html>".getBytes(StandardCharsets.UTF_8));

        Activity host = BaseScreens.host();
        // open returns true once a handler has taken the URI, and the host then holds a started
        // intent for the next line to read.
        assertTrue(UriDispatcher.open(host, "douban://talderex.com/tag/scifi"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RexxarActivity.class.getName(), started.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so the fragment and its web
        // view exist before the loaded url is read.
        RexxarActivity page = Robolectric.buildActivity(RexxarActivity.class, started).setup().get();
        FrodoRexxarFragment fragment = page.getRexxarFragment();
        String loaded = shadowOf(fragment.rexxarView.mRexxarWebview.getWebView()).getLastLoadedUrl();
        assertEquals("https://img.example/rexxar/tag.html?uri=douban%3A%2F%2Ftalderex.com%2Ftag%2Fscifi", loaded);
    }

    @Test
    public void securityCenterIsAPageOfTheLocalApisTable() throws Exception {
        // Unlike the first test, this one sets up no route and no cached html.
        RexxarActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/account/safe?bindPhone=0"), RexxarActivity.class);
        // The page keeps the full URI, query included.
        assertEquals("douban://talderex.com/account/safe?bindPhone=0", BaseScreens.pageUri(page));
    }

    @Test
    public void doulistFollowersPageLoads() throws Exception {
        Activity host = BaseScreens.host();
        // The page URI is built from the id passed to start: "4001" becomes
        // doulist/4001/followers.
        DouListFollowersActivity.start(host, "4001");
        DouListFollowersActivity page = BaseScreens.open(host, DouListFollowersActivity.class);
        assertEquals("douban://talderex.com/doulist/4001/followers", BaseScreens.pageUri(page));
    }

    @Test
    public void interceptShareWithoutAMenuKeepsThePagesMenu() throws Exception {
        RexxarActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/account/safe?bindPhone=0"), RexxarActivity.class);
        // The list is copied so that the comparison below sees the items as they were, not the
        // same live list.
        ArrayList<Object> before = new ArrayList<>(page.menuItems);
        // the page's share data is plain text, not a share menu
        assertTrue(new InterceptShareWidget().handle(page.getRexxarFragment().rexxarView.mRexxarWebview.getWebView(),
                "douban://rexxar-container/widget/intercept_share?data=share"));
        // handle accepted the route above (it returned true), yet the page's menu items are
        // unchanged.
        assertEquals(before, new ArrayList<Object>(page.menuItems));
    }
}
