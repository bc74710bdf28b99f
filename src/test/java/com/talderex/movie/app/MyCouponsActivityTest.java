/*
 * Builds the coupons screen signed out to check its title. It then starts the local API, signs a
 * user in through the provider, and waits until the screen shows that user's coupon.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.R;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coupons of the user open under their title; signed in, the screen lists the user's coupon of
 * the local API.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {

    @Test
    public void showsTheCoupons() {
        MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        assertEquals(activity.getString(R.string.my_coupons), activity.getTitle().toString());
    }

    @Test
    public void listsTheUsersCoupons() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        // The user signs in before the screen is built, so the screen's first load is made as this
        // user.
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).login("ayla", "secret");
        MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        // No assertion follows this line; the test relies on the wait reaching the coupon text.
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "10 off a ticket"));
        OlderScreens.stopApi(port);
    }
}
