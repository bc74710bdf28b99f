/*
 * Starts a stub API for each test in setUp and stops it by its port in tearDown. The test launches
 * the celebrity page for person 902 from a plain host and waits until its counts line shows.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.CelebrityActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A celebrity picked from the search results opens the celebrity page, which loads the person
 * and shows the counts of their works, awards and fans.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityPageTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void celebrityPageShowsTheirWorkCount() throws Exception {
        Activity host = BaseScreens.host();
        CelebrityActivity.start(host, "douban://talderex.com/celebrity/902");
        CelebrityActivity page = BaseScreens.open(host, CelebrityActivity.class);

        // The expected text is built from the same format resource with 1 work, 0 awards and 0
        // fans, so the test follows the resource's wording.
        String counts = page.getString(R.string.celebrity_detail_counts, 1, 0, 0);
        BaseScreens.waitUntil(() -> BaseScreens.shows(page.getWindow().getDecorView(), counts));
    }
}
