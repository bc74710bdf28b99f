package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.structure.scrennshot.SubjectScreenShotFragment;
import com.talderex.frodo.subject.structure.view.HeaderView;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A screenshot taken on a subject page (the screenshot observer calls onScreenShot) lays the
 * subject's share card over the page, its poster a rectangle; not while the tabs sheet is pulled up
 * over the info.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectScreenShotTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenShotShowsTheSubjectsShareCard() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        BaseScreens.waitUntil(() -> activity.infoAdapter != null);
        activity.onScreenShot();
        BaseScreens.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("screen_shot") != null);
        Fragment shot = activity.getSupportFragmentManager().findFragmentByTag("screen_shot");
        assertTrue(shot instanceof SubjectScreenShotFragment);
        // the screener lays the card out 150 ms later (postDelayed): let the clock get there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        BaseScreens.waitUntil(() -> BaseScreens.shows(shot.getView(), "The Lighthouse Keeper"));
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.screenshot_save)));
        // the card's poster is a rectangle: its corner is drawn as its middle, not cut to an oval
        View cover = BaseScreens.find(shot.getView(), HeaderView.class).cover;
        Bitmap poster = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(poster));
        assertEquals(poster.getPixel(cover.getWidth() / 2, cover.getHeight() / 2), poster.getPixel(1, 1));
    }

    @Test
    public void screenShotWithTheTabsSheetOpenShowsNoCard() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        BaseScreens.waitUntil(() -> activity.infoAdapter != null);
        activity.bottomSheetBehavior.setState(3);
        activity.onScreenShot();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("screen_shot"));
    }
}
