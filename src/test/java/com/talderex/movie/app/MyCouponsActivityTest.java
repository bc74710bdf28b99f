package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import com.talderex.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The coupons of the user open under their title.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {

    @Test
    public void showsTheCoupons() {
        MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        assertEquals(activity.getString(R.string.my_coupons), activity.getTitle().toString());
    }
}
