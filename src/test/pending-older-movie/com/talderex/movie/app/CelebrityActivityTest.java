package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A celebrity of a subject page opens the celebrity page with its two tabs (the celebrity and the photos).
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityActivityTest {

    @Test
    public void showsTheCelebrityAndPhotos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityActivity.class);
        intent.putExtra("celebrity_id", "1054521");
        CelebrityActivity activity = Robolectric.buildActivity(CelebrityActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
