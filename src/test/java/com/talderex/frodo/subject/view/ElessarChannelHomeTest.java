package com.talderex.frodo.subject.view;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.activity.ElessarChannelActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel (a tag's elessar page) opens on its home tab, whose feed shows the reviews of the
 * subjects tagged with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ElessarChannelHomeTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void homeTabShowsTheReviewsOfTheTaggedSubjects() throws Exception {
        ElessarChannelActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/channel/1001"),
                ElessarChannelActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(page.getWindow().getDecorView(), "Waiting as a way of life"));
    }
}
