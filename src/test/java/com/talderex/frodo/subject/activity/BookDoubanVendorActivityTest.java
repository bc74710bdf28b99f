/*
 * The test routes the vendors link through BaseScreens, takes the Rexxar web view out of the
 * page's content container, and waits for it to load a URL before checking that URL. The loaded
 * address is the partial page, and the route to render travels in its uri query parameter.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.rexxar.view.RexxarWebViewCore;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A book's vendors link opens the book's shop page, a partial web page whose route and html the
 * API host serves.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDoubanVendorActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void vendorsLinkLoadsTheBooksShopPage() throws Exception {
        BookDoubanVendorActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/book/301/vendors_douban"),
                BookDoubanVendorActivity.class);
        // The Rexxar view must be the first child of the content container, or this cast fails.
        FrodoRexxarView view = (FrodoRexxarView) ((ViewGroup) page.findViewById(
                com.talderex.frodo.baseproject.R.id.content_container)).getChildAt(0);
        RexxarWebViewCore web = view.mRexxarWebview.getWebView();
        BaseScreens.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(loaded.getPath(), loaded.getPath().endsWith("partial.html"));
        // The rendered route ends in sample_vendor, the one the API host returns, not the opened
        // vendors_douban.
        assertEquals("douban://partial.talderex.com/book/301/sample_vendor", loaded.getQueryParameter("uri"));
    }
}
