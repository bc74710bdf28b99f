package com.talderex.frodo.baseproject.gallery;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The photo picker's detail pages through the photos from the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void detailPagesThroughThePhotosFromTheChosenOne() {
        Activity host = BaseScreens.host();
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.parse("file:///sdcard/DCIM/a.jpg"));
        photos.add(Uri.parse("file:///sdcard/DCIM/b.jpg"));
        photos.add(Uri.parse("file:///sdcard/DCIM/c.jpg"));
        GalleryDetailActivity.startWithUris(host, photos, new ArrayList<Uri>(), photos.get(1), 3, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), intent.getComponent().getClassName());
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
