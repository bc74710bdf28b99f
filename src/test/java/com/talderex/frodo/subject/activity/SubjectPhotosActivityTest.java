/*
 * Robolectric tests that open movie 101's photos sheet by its route against the local stub API and
 * wait for the grid to fill. The first test checks the subject uri, the grid's children and the
 * last section tab's line count. The second taps a grid photo to open the image viewer, then
 * toggles the viewer's bars with synthetic taps built by tap.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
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
        // The grid holds the header at index 0 and the photos at 1 and 2. A positive height on
        // index 2 shows the last photo's cell was measured, not only bound.
        assertTrue(photos.mRecyclerView.getChildAt(2).getHeight() > 0);
        // the section tabs share the screen's width: the last one's title keeps to one line
        BaseScreens.layOut(photos);
        // A line count of 1 means the fifth tab's title did not wrap once the sheet was laid out.
        assertEquals(1, ((TextView) photos.findViewById(R.id.title5)).getLineCount());
    }

    @Test
    public void gridTapOpensTheViewerAndATapHidesAndShowsItsBars() throws Exception {
        SubjectPhotosActivity photos = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/photos"),
                SubjectPhotosActivity.class);
        BaseScreens.waitWithClock(() -> photos.mRecyclerView.getChildCount() == 3);
        // Child 1 is the first photo after the header, and the click goes to its photo_layout
        // view.
        photos.mRecyclerView.getChildAt(1).findViewById(R.id.photo_layout).performClick();
        SociableImageActivity viewer = BaseScreens.open(photos, SociableImageActivity.class);
        // The viewer pages over both of the movie's photos, not only the one tapped.
        assertEquals(2, viewer.pageAdapter.getCount());
        BaseScreens.layOut(viewer);
        PhotoView photo = BaseScreens.find(viewer.mViewPager, PhotoView.class);

        tap(photo);
        // This waits with the clock running, since a confirmed single tap is delivered only after
        // the double-tap window has passed.
        BaseScreens.waitWithClock(() -> viewer.mActionBarLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, viewer.mFunctionLayer.getVisibility());
        tap(photo);
        BaseScreens.waitWithClock(() -> viewer.mActionBarLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, viewer.mFunctionLayer.getVisibility());
    }

    /**
     * Builds a down event and an up event 50 ms apart at (10, 10), sharing one down time, so a
     * gesture detector reads them as one short tap rather than a long press.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
