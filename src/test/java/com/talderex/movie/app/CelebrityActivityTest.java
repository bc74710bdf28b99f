/*
 * Opens the celebrity screen against a local API that is started before each test and stopped
 * after it. The tests check the two-page pager and the loaded name, the layout and pressed-state
 * foreground of a work entry, and the error view for id 0. Before the API starts, the provider's
 * static instance is cleared by reflection, and the saved port lets the API be stopped afterwards.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.widget.SubjectInfoView;
import com.talderex.stubs.api.LocalApi;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A celebrity of a subject page opens the celebrity page with its two tabs (the celebrity and the photos);
 * the first loads the celebrity from the API and shows the name, or the error for an unknown one; its works
 * (each its cover beside its title) show through their selector, which greys them only while pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityActivityTest {

    /**
     * The port of the API started in startApi, kept so that stopApi can stop it.
     */
    private int port;

    @Before
    public void startApi() throws Exception {
        // the older screens' provider is made once a process: this test's application gets its own
        Field provider = OAuthDataProvider.class.getDeclaredField("sInstance");
        provider.setAccessible(true);
        // The field is static, so the target is null and the field itself is set to null.
        provider.set(null, null);
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopApi() {
        LocalApi.stop(port);
    }

    @Test
    public void showsTheCelebrityAndPhotos() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityActivity.class);
        intent.putExtra("celebrity_id", "901");
        CelebrityActivity activity = Robolectric.buildActivity(CelebrityActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        // The page count is checked at once; only the name needs a wait, since it comes from the
        // API.
        assertEquals(2, pager.getAdapter().getCount());
        TextView name = (TextView) activity.findViewById(R.id.tv_celebrity_name);
        // The name starts empty and fills in once the API answers, so waiting for a non-empty text
        // keeps the assertion after that answer.
        BaseScreens.waitUntil(() -> name.getText().length() != 0);
        assertEquals("Ines Hald", name.getText().toString());
        assertTrue(BaseScreens.showsOnScreen(activity, "Ines Hald"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void worksShowThroughTheirSelectorUntilPressed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityActivity.class);
        intent.putExtra("celebrity_id", "901");
        CelebrityActivity activity = Robolectric.buildActivity(CelebrityActivity.class, intent).setup().get();
        // Works are added only after loading, so the test waits for the first SubjectInfoView in
        // the window's view tree and then looks it up again, because the lambda cannot hand its
        // result out.
        BaseScreens.waitUntil(() -> BaseScreens.find(activity.getWindow().getDecorView(), SubjectInfoView.class) != null);
        SubjectInfoView work = BaseScreens.find(activity.getWindow().getDecorView(), SubjectInfoView.class);
        assertTrue(BaseScreens.readsOnScreen(activity, work));
        // its cover beside its title
        View cover = work.findViewById(R.id.iv_subject_item_average);
        View title = work.findViewById(R.id.tv_subject_item_title);
        // The title's left edge is relative to its parent, so the parent's left is added to move
        // it up one level before comparing it with the cover's right edge; for example, a title at
        // 8 inside a parent at 100 sits at 108, and 108 must be at or beyond the cover's right
        // edge. The cover must also have been laid out with a non-zero height.
        assertTrue(cover.getHeight() > 0 && title.getLeft() + ((View) title.getParent()).getLeft() >= cover.getRight());
        // getCurrent gives the drawable the selector shows for the view's present state; pressing
        // must switch it to a different object.
        Drawable normal = work.getForeground().getCurrent();
        work.setPressed(true);
        assertNotSame(normal, work.getForeground().getCurrent());
    }

    @Test
    public void anUnknownCelebrityShowsTheError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityActivity.class);
        intent.putExtra("celebrity_id", "0");
        CelebrityActivity activity = Robolectric.buildActivity(CelebrityActivity.class, intent).setup().get();
        View error = activity.findViewById(R.id.v_error);
        // Id 0 is unknown to the local API, so the failed load shows the error view; the test
        // waits for it before checking that the content view is gone.
        BaseScreens.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sv_celebrity_content).getVisibility());
    }
}
