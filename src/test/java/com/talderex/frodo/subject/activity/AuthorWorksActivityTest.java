package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An author's works open by their route and list the books that name the author, under the sort
 * tabs, each title in the middle of its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorWorksActivityTest {

    @Test
    public void routeListsTheAuthorsBooks() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        AuthorWorksActivity works = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/author/4001/works"),
                AuthorWorksActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(works, "The Salt Road"));
        TextView tab = (TextView) BaseScreens.find(works.getWindow().getDecorView(), PagerSlidingTabStrip.class).getTabAt(0);
        assertTrue(tab.getLayout().getLineLeft(0) > 0);
        LocalApi.stop(port);
    }
}
