package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.material.appbar.AppBarLayout;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A ceremony link looks the film festival up, opens its page, and the page loads and shows the
 * festival's details under its header; once the header is scrolled away, the toolbar reads the
 * festival's name. Turned, the page still shows the festival.
 */
@RunWith(RobolectricTestRunner.class)
public class CeremonyActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void ceremonyLinkOpensTheFestivalPage() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/ceremony/1001", null, null));
        BaseScreens.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        CeremonyActivity page = BaseScreens.open(host, CeremonyActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "Films from small islands."));
        assertTrue(BaseScreens.shows(page, "Harbor Hall"));
        BaseScreens.find(page.getWindow().getDecorView(), AppBarLayout.class).setExpanded(false, false);
        BaseScreens.layOut(page);
        assertTrue(BaseScreens.showsOnScreen(page, "Island Film Festival"));
    }

    @Test
    public void turnedFestivalPageStillShowsTheFestival() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/ceremony/1001", null, null));
        BaseScreens.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<CeremonyActivity> controller = Robolectric.buildActivity(CeremonyActivity.class,
                BaseScreens.started(host)).setup();
        BaseScreens.waitUntil(() -> BaseScreens.shows(controller.get(), "Films from small islands."));

        // e.g. the phone is turned
        controller.recreate();
        BaseScreens.waitUntil(() -> BaseScreens.shows(controller.get(), "Films from small islands."));
    }
}
