/*
 * Starts the payment activity with a web_url extra and finds its WebView by a depth-first walk of
 * the window's views. It then reads, from Robolectric's shadow, the last URL that view was asked
 * to load.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The payment screen opens the Alipay web payment with its page; the screen loads that page.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayWapActivityTest {

    @Test
    public void loadsThePaymentPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayWapActivity.class);
        intent.putExtra("web_url", "https://pay.example/wap?order=1");
        AlipayWapActivity activity = Robolectric.buildActivity(AlipayWapActivity.class, intent).setup().get();
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertEquals("https://pay.example/wap?order=1", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Returns the first WebView in depth-first order, counting the root itself, or null when the
     * tree has none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        // Reached for a leaf that is not a WebView, or for a group none of whose children holds
        // one.
        return null;
    }
}
