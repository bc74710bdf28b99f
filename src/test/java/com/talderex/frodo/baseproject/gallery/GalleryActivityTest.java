package com.talderex.frodo.baseproject.gallery;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.talderex.frodo.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The photo picker's detail pages through the photos from the one chosen, each page showing its
 * picture under a dark bar, whose delete drops the shown picture.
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPicturesShowUnderTheDarkBarAndDeleteDropsTheShown() throws Exception {
        Activity host = BaseScreens.host();
        ArrayList<Uri> picked = BaseScreens.picked("a.jpg").getParcelableArrayListExtra("image_uris");
        picked.addAll(BaseScreens.picked("b.jpg").<Uri>getParcelableArrayListExtra("image_uris"));
        picked.addAll(BaseScreens.picked("c.jpg").<Uri>getParcelableArrayListExtra("image_uris"));
        // as a tap on a picked picture's thumbnail (the feedback form, the image adders) opens it
        GalleryDetailActivity.startWithUris(host, picked, picked, picked.get(0), 3, true);
        GalleryDetailActivity detail = BaseScreens.open(host, GalleryDetailActivity.class);
        PhotoView photo = BaseScreens.find(detail.findViewById(R.id.pager), PhotoView.class);
        // the page asks for its picture once the photo view has a size
        BaseScreens.waitWithClock(() -> photo.getDrawable() != null);
        assertTrue(photo.getHeight() > 0);
        View bar = detail.getSupportActionBar().getCustomView();
        assertTrue(BaseScreens.readsOnScreen(detail, bar.findViewById(R.id.title)));
        assertTrue(BaseScreens.readsOnScreen(detail, bar.findViewById(R.id.back_arrow)));

        // the bar's delete drops the shown picture from the picked and the next one shows; the last
        // delete closes the screen
        for (int left = 2; left > 0; left--) {
            bar.findViewById(R.id.delete).performClick();
            String title = "1/" + left;
            BaseScreens.waitWithClock(() -> title.equals(((TextView) bar.findViewById(R.id.title)).getText().toString()));
            assertEquals(left, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
            assertFalse(detail.isFinishing());
            PhotoView next = BaseScreens.find(detail.findViewById(R.id.pager), PhotoView.class);
            BaseScreens.waitWithClock(() -> next.getDrawable() != null);
        }
        bar.findViewById(R.id.delete).performClick();
        assertTrue(detail.isFinishing());
    }
}
