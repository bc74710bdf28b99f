package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel link (a subject's tag) opens the elessar channel page, which loads and shows the
 * channel under the screen's title, with its Follow control (icon and word inside the control's
 * ground), on its home tab, whose feed shows the reviews of the subjects tagged with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ElessarChannelActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void channelLinkOpensTheChannelPage() throws Exception {
        ElessarChannelActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/channel/1001"),
                ElessarChannelActivity.class);

        BaseScreens.waitUntil(() -> page.channel != null);
        assertEquals("island", page.channel.title);
        assertTrue(BaseScreens.shows(page, "island"));
        assertTrue(BaseScreens.showsOnScreen(page, page.getString(R.string.follow)));
        ViewGroup follow = (ViewGroup) ((ViewGroup) page.mHeaderView.mFollowView).getChildAt(0);
        View icon = follow.getChildAt(0);
        View word = follow.getChildAt(1);
        assertTrue(icon.getLeft() > 0 && word.getRight() < follow.getWidth());
        assertEquals(page.getString(R.string.channel_title), String.valueOf(page.getSupportActionBar().getTitle()));
        BaseScreens.waitUntil(() -> BaseScreens.shows(page.getWindow().getDecorView(), "Waiting as a way of life"));
    }

    @Test
    public void channelPhotoLinkWithoutPositionOpensTheViewer() {
        Intent started = BaseScreens.route(BaseScreens.host(), "douban://talderex.com/channel/1001/photo?data=%5B%5D");
        assertEquals(SociableImageActivity.class.getName(), started.getComponent().getClassName());
    }
}
