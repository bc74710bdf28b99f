/*
 * Drives the image viewer under Robolectric. Each test builds a list of photo items and lets
 * ImageActivity.startWithItems record a launch on a host activity. It then builds the viewer from
 * that recorded intent and checks the pager and the page counter. The counter is one-based while
 * the pager index is zero-based, so starting at index 1 of two items reads "2/2". The second test
 * runs in native graphics mode and waits on the clock for each page's fragments to load before it
 * swipes on.
 */
package com.talderex.frodo.baseproject.image;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talderex.frodo.fangorns.model.PhotoBrowserItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image viewer pages through the photos it is given and numbers them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void viewerShowsThePhotoItWasOpenedAt() {
        Activity host = BaseScreens.host();
        ArrayList<PhotoBrowserItem> items = new ArrayList<>();
        items.add(PhotoBrowserItem.build("https://img.example/a.jpg"));
        items.add(PhotoBrowserItem.build("https://img.example/b.jpg"));
        // Under Robolectric the start is recorded on the host rather than run, and
        // getNextStartedActivity hands that intent back.
        ImageActivity.startWithItems(host, items, 1);
        Intent started = shadowOf(host).getNextStartedActivity();

        // setup() takes the viewer through create, start and resume, so the adapter and counter
        // are filled before the asserts.
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        assertEquals(2, viewer.pageAdapter.getCount());
        assertEquals(1, viewer.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, viewer.mImageNav.getVisibility());
        // Pager index 1 of two pages is shown one-based as page 2 of 2.
        assertEquals("2/2", viewer.mImageNav.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swipeToTheThirdOfFourPickedPicturesAndBack() throws Exception {
        Activity host = BaseScreens.host();
        ArrayList<PhotoBrowserItem> items = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "d.jpg"}) {
            // BaseScreens.picked gives an intent shaped like a picker's result, and the first
            // entry of its image_uris list becomes the photo's address.
            Uri picked = BaseScreens.picked(name).<Uri>getParcelableArrayListExtra("image_uris").get(0);
            items.add(PhotoBrowserItem.build(picked.toString()));
        }
        ImageActivity.startWithItems(host, items, 0);
        ActivityController<ImageActivity> controller =
                Robolectric.buildActivity(ImageActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ImageActivity viewer = controller.get();
        // each page shows its picture, and the pages beside it have asked for theirs, before the
        // next swipe; the first page leaves the pager's reach on the third. A page asks for its
        // picture on the screen's next layout, which the wait asks for as the screen would.
        for (int page = 0; page < 3; page++) {
            // Each pass moves one page right: indexes 0, 1 and 2 in turn.
            viewer.mViewPager.setCurrentItem(page);
            PhotoBrowserItem shown = viewer.photoItems.get(page);
            // The check passes only when every attached fragment has a loadedUrl and the fragment
            // holding the current item also has a drawable, so its neighbours need only have asked
            // for their pictures.
            BaseScreens.waitWithClock(() -> {
                viewer.getWindow().getDecorView().requestLayout();
                return viewer.getSupportFragmentManager().getFragments().stream().allMatch(f ->
                        ((ImageFragment) f).loadedUrl != null && (((ImageFragment) f).photoItem != shown
                                || ((ImageFragment) f).mImageView.getDrawable() != null));
            });
        }
        // After pages 0, 1 and 2 the pager rests on index 2, which reads as 3 of 4.
        assertEquals("3/4", viewer.mImageNav.getText().toString());

        viewer.onBackPressed();
        // Back on the first-level viewer finishes it.
        assertTrue(viewer.isFinishing());
        // Takes the finishing viewer the rest of the way through pause, stop and destroy, as a
        // real finish would.
        controller.pause().stop().destroy();
    }
}
