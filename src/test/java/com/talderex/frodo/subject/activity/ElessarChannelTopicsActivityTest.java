package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's topics link opens the channel's topic list, which loads the channel and then the
 * gallery topics tied to it (and no others).
 */
@RunWith(RobolectricTestRunner.class)
public class ElessarChannelTopicsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void topicsLinkListsTheChannelsTopics() throws Exception {
        ElessarChannelTopicsActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/channel/1001/topics"),
                ElessarChannelTopicsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, "Late night films"));
        assertTrue(!BaseScreens.shows(page, "Series weekend"));
    }
}
