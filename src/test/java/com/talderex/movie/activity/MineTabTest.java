/*
 * Opens MainActivity on its mine tab, position 2 in the pager, once signed in and once signed out,
 * and checks what the tab shows and which screens it starts. Each test signs in before building
 * MainActivity, so the tab is made for the intended user. Started screens are checked through the
 * intents Robolectric records on MainActivity.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.subject.activity.MovieTicketsActivity;
import com.talderex.movie.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The mine tab's entries: sign in when signed out; tickets and settings when signed in, under a header the name reads on. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    /**
     * Clicking the tab and idling lets the pager create the fragment, and instantiateItem then
     * returns the fragment at position 2. The helper returns that fragment's root view.
     */
    private static View showMineTab(MainActivity main) {
        main.mTabStrip.getTabAt(2).performClick();
        ShadowLooper.idleMainLooper();
        Fragment mine = (Fragment) main.mViewPager.getAdapter().instantiateItem(main.mViewPager, 2);
        return mine.getView();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signedInNameReadsOnTheHeader() {
        BaseScreens.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = showMineTab(main);
        // Gives the header a second of main-looper time to settle before its pixels are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // white on the header's default background for her gender
        assertTrue(BaseScreens.readsOnScreen(main, mine.findViewById(R.id.name)));
    }

    @Test
    public void signedOutAvatarOpensSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = showMineTab(main);
        // VISIBLE on the view alone does not put it on screen; isShown also needs every ancestor
        // to be visible, which the next check covers.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.anonymous).getVisibility());
        // the sign-in label stands outside the signed-in user's info, which is hidden
        assertTrue(mine.findViewById(R.id.anonymous).isShown());

        mine.findViewById(R.id.avatar).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInHeaderOpensTicketsAndSettings() {
        BaseScreens.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = showMineTab(main);
        assertEquals("Ayla Brook", ((TextView) mine.findViewById(R.id.name)).getText().toString());

        mine.findViewById(R.id.my_tickets).performClick();
        assertEquals(MovieTicketsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = mine.findViewById(R.id.toolbar);
        // Settings is an action view in the toolbar menu, so clicking that view itself is what
        // opens the screen.
        toolbar.getMenu().findItem(R.id.settings).getActionView().performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
