package com.talderex.frodo.status.fragment;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The status feed, put in a plain activity as nothing in the app hosts it: it asks the API for
 * its first page as it opens and lists the statuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusFeedFragmentTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void feedListsItsFirstPageAsItOpens() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StatusFeedFragment feed = new StatusFeedFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();

        waitUntil(() -> BaseScreens.showsOnScreen(host, "Blue Hour on vinyl arrived."));
    }
}
