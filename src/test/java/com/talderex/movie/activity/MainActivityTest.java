/*
 * Exercises the launch path and MainActivity's tabs with time moved by hand, through ShadowLooper,
 * instead of by waiting. The launcher intent must resolve to the splash screen, which hands over
 * to MainActivity once its timeouts pass. MainActivity's pager holds three tab fragments that the
 * tab strip switches between. Back presses return to the first tab and then need a second quick
 * press to leave. The two hot-tab tests start a local API themselves and stop it in finally, so a
 * failing assertion does not leave the server running for the next test.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.fragment.CollectionTabFragment;
import com.talderex.movie.fragment.ExploreTabFragment;
import com.talderex.movie.fragment.MineTabFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The Config makes Robolectric create MovieApplication as the application for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MovieApplication.class)
public class MainActivityTest {

    @Test
    public void launcherShowsSplashThatHandsOverToMain() {
        // The launch intent comes from the package manager, so the check covers the manifest's
        // launcher entry, not a class picked by the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // the splash waits for its ad for 1.1 s at the most; without one it shows the emotional
        // splash with today's text, then hands over
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.splashView.getVisibility());
        assertTrue(splash.splashView.mText.getText().toString().startsWith("Today is "));
        // The extra second covers the time the fallback splash stays up before it starts
        // MainActivity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsThreeTabsAndBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the fields: the explore tab's own layout has a tab_strip and view_pager too
        HackViewPager pager = main.mViewPager;
        PagerSlidingTabStrip strip = main.mTabStrip;
        // The class order matches the pager positions, 0 to 2.
        Class<?>[] tabs = {CollectionTabFragment.class, ExploreTabFragment.class, MineTabFragment.class};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        // Walking down from the last tab means every click moves the pager off its current page,
        // including the final click back to tab 0, where it started.
        for (int i = tabs.length - 1; i >= 0; i--) {
            strip.getTabAt(i).performClick();
            // Idling runs the pager and fragment work posted to the main looper before the
            // position and fragment are checked.
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(tabs[i].isInstance(shown));
        }

        // back from another tab goes to the first; there the first back asks, the second leaves
        strip.getTabAt(2).performClick();
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // The presses come with no looper time between them, so the third one falls within the
        // exit window armed by the second and finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void hotTabListsTheMoviesShowing() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = null;
            // Polls at most 50 times, each with 50 ms of real sleep and 50 ms of looper time,
            // about 2.5 s in all. The sleep lets the network reply arrive, and the idle delivers
            // it on the main thread. If the list never fills, the lines below fail.
            for (int i = 0; i < 50 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                list = main.findViewById(com.talderex.frodo.subject.R.id.recycler_view);
            }
            // Without a measure and layout pass the RecyclerView has no child views, so
            // getChildAt(0) would be null. Here it is sized as a 1080 by 1920 screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            TextView title = list.getChildAt(0).findViewById(com.talderex.frodo.subject.R.id.title);
            assertEquals("The Lighthouse Keeper", title.getText().toString());
        } finally {
            LocalApi.stop(port);
        }
    }

    @Test
    public void hotTabsComingSoonPageShowsItsMovies() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Fragment hot = (Fragment) main.mViewPager.getAdapter().instantiateItem(main.mViewPager, 0);
            // The hot fragment builds its inner pager asynchronously, so wait for it before using
            // it.
            BaseScreens.waitUntil(() -> hot.getView().findViewById(com.talderex.frodo.subject.R.id.view_pager) != null);
            HackViewPager pages = hot.getView().findViewById(com.talderex.frodo.subject.R.id.view_pager);
            // Passing false switches to the coming-soon page at once, without a smooth scroll.
            pages.setCurrentItem(1, false);
            // movie 103 is the one coming soon
            BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(main, "Paper Lanterns"));
            // its release date heads it, inset as the row is
            assertTrue(BaseScreens.showsOnScreen(main, "07-20"));
            // findViewById returns the first match in the tree, so this compares the first
            // poster's left edge with the first date header's left edge.
            assertEquals(hot.getView().findViewById(com.talderex.frodo.subject.R.id.image).getLeft(),
                    hot.getView().findViewById(com.talderex.frodo.subject.R.id.date).getLeft());
        } finally {
            LocalApi.stop(port);
        }
    }

    @Test
    public void backPressesFarApartDoNotLeave() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press on tab 0 only arms the exit. Three seconds of looper time then pass, so
        // the second press falls outside the window and the activity stays open.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }
}
