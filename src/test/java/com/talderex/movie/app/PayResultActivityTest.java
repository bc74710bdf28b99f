/*
 * Launches the pay-result screen under Robolectric with an intent naming order "1" and a failed
 * result, then checks that the screen stays open and shows the rebuy text.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After a payment the result screen opens for the order and waits for its tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    @Test
    public void opensForTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class);
        // A false payment result selects the screen's rebuy path, and the last assertion looks for
        // that path's label.
        intent.putExtra("com.talderex.moive.payresult", false);
        intent.putExtra("com.talderex.movie.ticket.Order.id", "1");
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals(false, activity.isFinishing());
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.payresult_rebuy)));
    }
}
