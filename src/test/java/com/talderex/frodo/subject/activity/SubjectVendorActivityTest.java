/*
 * Drives SubjectVendorActivity from route URIs under Robolectric, building each launch intent with
 * BaseScreens.route over a host activity and then checking what the screen holds. The music
 * preview route is checked twice. One check looks at the fragment placed in R.id.container and the
 * vendor name it shows. The other goes through an ActivityController recreate to count the vendor
 * fragments afterwards. The book route runs with native graphics so the price label is actually
 * drawn.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.vendor.MusicSubjectVendorFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * An album's preview opens by its route in the vendor screen, which shows the music vendors; a
 * book's other vendors open in it too, where to buy it with its price.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectVendorActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void musicPreviewRouteShowsTheMusicVendors() throws Exception {
        SubjectVendorActivity vendors = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/music/401/preview"),
                SubjectVendorActivity.class);
        // Runs the pending main-thread tasks, such as posted fragment commits, before the
        // container is queried.
        ShadowLooper.idleMainLooper();

        assertFalse(vendors.isFinishing());
        Fragment shown = vendors.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MusicSubjectVendorFragment);
        // Polls rather than asserting once, because the vendor list may fill in after launch.
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(vendors, "Harbour Play Music"));
    }

    @Test
    public void rotatedScreenKeepsOneVendorsFragment() throws Exception {
        ActivityController<SubjectVendorActivity> controller = Robolectric.buildActivity(SubjectVendorActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/music/401/preview")).setup();
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does. The restored fragment manager brings the old fragment back, so a screen
        // that also added a fresh one would hold two MusicSubjectVendorFragment instances.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        SubjectVendorActivity vendors = controller.get();
        ArrayList<Fragment> shown = new ArrayList<>();
        // Counts only MusicSubjectVendorFragment instances, since the manager may hold other
        // fragments too.
        for (Fragment f : vendors.getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicSubjectVendorFragment) {
                shown.add(f);
            }
        }
        assertEquals(1, shown.size());
        // The activity's own fragment field must point at the single fragment the manager holds
        // after recreation.
        assertSame(shown.get(0), vendors.fragment);
    }

    /**
     * Native graphics mode has Robolectric draw real pixels, which checking how the price reads
     * against its background depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookVendorsRouteShowsWhereToBuyWithItsPrice() throws Exception {
        SubjectVendorActivity vendors = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/book/301/vendors_other"),
                SubjectVendorActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(vendors, "Talderex Books"));
        // the price is a label under the vendor: readable on the label's ground
        ArrayList<View> price = new ArrayList<>();
        // findViewsWithText fills the list with views whose text matches; price.get(0) throws if
        // no view shows "12.00", so a missing price also fails the test.
        vendors.getWindow().getDecorView().findViewsWithText(price, "12.00", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(BaseScreens.readsOnScreen(vendors, price.get(0)));
    }
}
