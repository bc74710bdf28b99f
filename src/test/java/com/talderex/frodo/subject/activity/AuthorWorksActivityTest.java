package com.talderex.frodo.subject.activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An author's works open by their route and list the books that name the author.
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
        LocalApi.stop(port);
    }
}
