/*
 * Verifies that WebActivity.openUrl starts WebActivity and that the started screen's web fragment
 * loads the given url into a WebView. The host's shadow captures the started intent, and
 * Robolectric's activity builder replays it. The main looper is idled so posted fragment work
 * runs, and findWebViews walks the fragment's view tree to read the last url loaded.
 */
package com.talderex.frodo.baseproject.activity;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web page opens in WebActivity, whose web fragment loads the url.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void webPageLoadsItsUrl() {
        Activity host = BaseScreens.host();
        WebActivity.openUrl(host, "https://m.app.example/help");
        // Under Robolectric openUrl does not run the new screen; the shadow only records the
        // intent, so the screen is built by hand from it below.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // Runs the tasks already posted to the main looper, so the fragment's views and its load
        // exist before they are looked up.
        ShadowLooper.idleMainLooper();
        BaseWebFragment fragment = (BaseWebFragment) web.getSupportFragmentManager()
                .findFragmentById(R.id.content_container);
        String loaded = null;
        // If several WebViews are found the last one's url wins; when none is found loaded stays
        // null and the assertion below fails.
        for (WebView w : findWebViews(fragment.getView())) {
            loaded = shadowOf(w).getLastLoadedUrl();
        }
        // startsWith rather than equals lets the check pass with anything added after the given
        // url.
        assertTrue(loaded != null && loaded.startsWith("https://m.app.example/help"));
    }

    /**
     * Depth-first search returning every WebView under root, root itself included; a null root, or
     * a leaf that is not a WebView, yields an empty list.
     */
    private static java.util.List<WebView> findWebViews(android.view.View root) {
        java.util.List<WebView> out = new java.util.ArrayList<>();
        if (root instanceof WebView) {
            out.add((WebView) root);
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(findWebViews(group.getChildAt(i)));
            }
        }
        return out;
    }
}
