package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A celebrity picked from the search results opens the celebrity page, which loads the celebrity and
 * shows whose page it is, the info line and the introduction; one the server doesn't know leaves
 * the error on the page, ready to retry. Turned before the celebrity has come, the page still shows
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityActivityTest {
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
    public void showsTheCelebrity() throws Exception {
        Activity host = BaseScreens.host();
        CelebrityActivity.start(host, "douban://talderex.com/celebrity/901");
        CelebrityActivity page = BaseScreens.open(host, CelebrityActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, "Ines Hald"));
        assertTrue(BaseScreens.showsOnScreen(page, "Director, writer / born 1974, Bergen, Norway"));
        assertTrue(BaseScreens.showsOnScreen(page, "She made documentaries about island life"));
    }

    @Test
    public void unknownCelebrityShowsTheError() throws Exception {
        Activity host = BaseScreens.host();
        CelebrityActivity.start(host, "douban://talderex.com/celebrity/999999");
        CelebrityActivity page = BaseScreens.open(host, CelebrityActivity.class);

        BaseScreens.waitUntil(() -> page.mEmptyView.mode == EmptyView.Mode.ERROR);
        assertEquals(EmptyView.Mode.ERROR, page.mEmptyView.mode);
    }

    @Test
    public void turnedBeforeTheCelebrityLoadsStillShowsIt() throws Exception {
        Activity host = BaseScreens.host();
        CelebrityActivity.start(host, "douban://talderex.com/celebrity/901");
        ActivityController<CelebrityActivity> controller = Robolectric.buildActivity(CelebrityActivity.class,
                shadowOf(host).getNextStartedActivity()).create();
        // e.g. the phone is turned before the celebrity has come
        controller.recreate();
        CelebrityActivity page = controller.start().resume().visible().get();

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, "She made documentaries about island life"));
    }
}
