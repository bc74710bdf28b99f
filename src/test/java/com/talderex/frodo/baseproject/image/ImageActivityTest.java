package com.talderex.frodo.baseproject.image;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talderex.frodo.fangorns.model.PhotoBrowserItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        ImageActivity.startWithItems(host, items, 1);
        Intent started = shadowOf(host).getNextStartedActivity();

        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        assertEquals(2, viewer.pageAdapter.getCount());
        assertEquals(1, viewer.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, viewer.mImageNav.getVisibility());
        assertEquals("2/2", viewer.mImageNav.getText().toString());
    }
}
