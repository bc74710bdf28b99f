package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A movie's photos open by their route in the photos sheet for that movie, under its section tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectPhotosActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensTheMoviesPhotos() throws Exception {
        SubjectPhotosActivity photos = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/photos"),
                SubjectPhotosActivity.class);
        ShadowLooper.idleMainLooper();

        assertEquals("/movie/101", Uri.parse(photos.subjectUri).getPath());
        assertFalse(photos.isFinishing());
        // the header and the film's two photos, laid out in the grid
        BaseScreens.waitWithClock(() -> photos.mRecyclerView.getChildCount() == 3);
        assertTrue(photos.mRecyclerView.getChildAt(2).getHeight() > 0);
        // the section tabs share the screen's width: the last one's title keeps to one line
        BaseScreens.layOut(photos);
        assertEquals(1, ((TextView) photos.findViewById(R.id.title5)).getLineCount());
    }
}
