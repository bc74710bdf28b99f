/*
 * Checks that the explore tab's first inner page is a Rexxar web fragment whose web view loads a
 * route pointing at the partial movie explore page. The test opens the tab on MainActivity and
 * steps through two pagers to reach that fragment's web view. It then asks the web view's own
 * client for the page, so the html that comes back is what the client intercepts rather than
 * anything fetched.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.movie.R;
import com.talderex.movie.fragment.ExploreTabFragment;
import com.talderex.rexxar.view.RexxarWebViewCore;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Scanner;

/** The explore tab: its movie page is a partial Rexxar page whose route and html the API host serves. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTabTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void moviePageLoadsTheRoutedHtml() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking tab 1 and then idling the main looper lets the pager switch pages and create
        // the explore fragment before it is looked up.
        main.mTabStrip.getTabAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The outer pager's adapter is asked for position 1 to reach the explore fragment it holds
        // there.
        ExploreTabFragment explore = (ExploreTabFragment) main.mViewPager.getAdapter()
                .instantiateItem(main.mViewPager, 1);
        HackViewPager pages = explore.getView().findViewById(R.id.explore_view_pager);
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
        FrodoRexxarView view = ((FrodoRexxarFragment) page).rexxarView;
        RexxarWebViewCore web = view.mRexxarWebview.getWebView();
        // The web view loads asynchronously, so wait until Robolectric's shadow has recorded a
        // loaded URL.
        BaseScreens.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The route is carried in the loaded URL's uri query parameter, not in its path.
        assertEquals("douban://partial.talderex.com/movie/explore", loaded.getQueryParameter("uri"));
        // The page's empty view must not be showing once the route has loaded.
        assertTrue(view.mEmptyView.getVisibility() != View.VISIBLE);
        // the page comes from the downloaded copy, not from the network
        WebResourceResponse html = web.getRexxarWebViewClient().shouldInterceptRequest(web, loaded.toString());
        // A "\\A" delimiter matches only at the start of input, so next() returns the whole stream
        // as one string to search for the html tag.
        assertTrue(new Scanner(html.getData(), "UTF-8").useDelimiter("\\A").next().contains("<html>"));
    }
}
