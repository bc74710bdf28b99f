/*
 * Hosts SubjectWishManageTabFragment in a plain AppCompatActivity under android.R.id.content and
 * checks it both signed out and signed in against a local API. Tests that start the API keep its
 * port in a field so tearDown stops it. Each signed-in test polls the child fragments for the list
 * page, since the page and its data arrive after setup. Two tests then open the filter dialog from
 * the page's Filter view and look for tag chips in the dialog's own window.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagItemView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mine tab's wish list, hosted the way MineTabFragment adds it
 * (newInstance("movie", null, "", userId) into a container).
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectWishManageTabFragmentTest {
    /**
     * Stays -1 in tests that start no local API, so tearDown stops a server only when one was
     * started.
     */
    private int port = -1;

    @After
    public void tearDown() {
        if (port > 0) {
            LocalApi.stop(port);
        }
    }

    /**
     * Builds the fragment with the mine tab's newInstance arguments, taking userId as the last
     * one; the logged-out test passes an empty string.
     */
    private SubjectWishManageTabFragment open(String userId) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SubjectWishManageTabFragment fragment = SubjectWishManageTabFragment.newInstance("movie", null, "", userId);
        // commitNow attaches the fragment synchronously, and the idle afterwards runs the work it
        // posts while starting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void loggedOutShowsTheLoginPromptInsteadOfTheLists() {
        SubjectWishManageTabFragment fragment = open("");

        // The movie app has a single page, so the tab strip is hidden.
        assertEquals(View.GONE, fragment.mTabLayout.getVisibility());
        assertEquals(View.GONE, fragment.mViewPager.getVisibility());
        assertEquals(View.VISIBLE, fragment.mEmptyView.getVisibility());

        // The prompt's action starts the login flow.
        fragment.onActionClick();
        // getNextStartedActivity returns the intent the application recorded as started, or null
        // if none was, hence the assertNotNull before the component is read.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void loggedInShowsTheUsersMarkedMoviesFromTheApi() throws Exception {
        // The account is written straight to the account manager before the fragment is built, so
        // the fragment sees user 4 as logged in from the start.
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        User user = new User();
        user.id = "4";
        user.name = "Dario Vent";
        Session session = new Session();
        session.userId = "4";
        session.accessToken = "token";
        FrodoAccountManager.getInstance().saveAccount(user, session);

        SubjectWishManageTabFragment fragment = open("4");
        assertEquals(View.VISIBLE, fragment.mViewPager.getVisibility());
        // The single page (movies) asks the API for the user's marks and lists them.
        SubjectListManageFragment page = null;
        // Hand-written poll with a ten-second limit. Each turn sleeps 50 ms, idles the main looper
        // so API callbacks run, and rescans the child fragments. It stops once a page exists whose
        // adapter is non-empty.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (page == null || page.adapter == null || page.adapter.getCount() == 0)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The last SubjectListManageFragment found wins; the page can appear on a later turn,
            // which is why the scan repeats.
            for (androidx.fragment.app.Fragment f : fragment.getChildFragmentManager().getFragments()) {
                if (f instanceof SubjectListManageFragment) {
                    page = (SubjectListManageFragment) f;
                }
            }
        }
        // After a timeout, page may still be null or empty, and these asserts report that.
        assertNotNull(page);
        assertTrue(page.adapter.getCount() > 0);
    }

    @Test
    public void filterOffersTheTagsOfTheMarkedMovies() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn("4", "Dario Vent", "token");
        SubjectWishManageTabFragment fragment = open("4");
        // A one-element array lets the lambda below store the page, since lambdas can only capture
        // effectively final locals.
        SubjectListManageFragment[] page = new SubjectListManageFragment[1];
        BaseScreens.waitUntil(() -> {
            // For fragments of other types the expression keeps the previous page[0], so a page
            // already found is not overwritten with null.
            fragment.getChildFragmentManager().getFragments().forEach(f -> page[0] = f instanceof SubjectListManageFragment ? (SubjectListManageFragment) f : page[0]);
            return page[0] != null && page[0].tagEntities.size() > 0;
        });

        ArrayList<View> filter = new ArrayList<>();
        // Finds the filter control by its visible text; get(0) throws if no view reads Filter.
        page[0].getView().findViewsWithText(filter, "Filter", View.FIND_VIEWS_WITH_TEXT);
        filter.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter opens as a dialog fragment under FrodoListFilterFragment.TAG in the page's
        // child manager. Its window's decor view is searched because dialog views are not part of
        // the activity's hierarchy.
        View dialog = ((FrodoListFilterFragment) page[0].getChildFragmentManager().findFragmentByTag(FrodoListFilterFragment.TAG))
                .getDialog().getWindow().getDecorView();
        // the island film that Dario wants to see carries the tag "island"
        ArrayList<View> tag = new ArrayList<>();
        // The chip must be shown and laid out with a non-zero height, not merely inflated.
        BaseScreens.waitWithClock(() -> {
            // findViewsWithText appends on every poll without clearing tag, so tag.get(0) is the
            // first match ever found.
            dialog.findViewsWithText(tag, "island", View.FIND_VIEWS_WITH_TEXT);
            return !tag.isEmpty() && tag.get(0).isShown() && tag.get(0).getHeight() > 0;
        });
    }

    @Test
    public void filterByOwnTagListsTheMarksCarryingIt() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        // Ayla marks the night train film with her own tag "seaside"
        BaseScreens.api(port, "POST", "movie/102/mark", "tags=seaside");
        // The fragment is opened only after the mark exists, so its first load already carries the
        // tag seaside.
        SubjectWishManageTabFragment fragment = open("1");
        SubjectListManageFragment[] page = new SubjectListManageFragment[1];
        BaseScreens.waitUntil(() -> {
            fragment.getChildFragmentManager().getFragments().forEach(f -> page[0] = f instanceof SubjectListManageFragment ? (SubjectListManageFragment) f : page[0]);
            return page[0] != null && page[0].tagNames.size() > 0 && page[0].adapter.getCount() > 0;
        });

        ArrayList<View> filter = new ArrayList<>();
        page[0].getView().findViewsWithText(filter, "Filter", View.FIND_VIEWS_WITH_TEXT);
        filter.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((FrodoListFilterFragment) page[0].getChildFragmentManager().findFragmentByTag(FrodoListFilterFragment.TAG))
                .getDialog().getWindow().getDecorView();
        ArrayList<View> tag = new ArrayList<>();
        BaseScreens.waitWithClock(() -> {
            dialog.findViewsWithText(tag, "seaside", View.FIND_VIEWS_WITH_TEXT);
            return !tag.isEmpty() && tag.get(0).isShown();
        });
        View chip = tag.get(0);
        // The text match is a view inside the chip; climbing parents until a TagItemView reaches
        // the chip itself, which is what gets clicked.
        while (!(chip instanceof TagItemView)) {
            chip = (View) chip.getParent();
        }
        chip.performClick();
        // filter_confirm comes from the baseproject R imported here and is looked up in the
        // dialog's decor view.
        dialog.findViewById(R.id.filter_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the list asks for the marks with her tag, not for a subject tag of that name
        BaseScreens.waitUntil(() -> page[0].mLoadingLottie.getVisibility() == View.GONE);
        // Counted only after the loading animation hides. Exactly one mark carries the tag:
        // subject 102, marked at the start.
        assertEquals(1, page[0].adapter.getCount());
        assertEquals("102", page[0].adapter.getItem(0).subject.id);
    }
}
