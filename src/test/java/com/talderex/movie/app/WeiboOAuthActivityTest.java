/*
 * Builds the Weibo OAuth screen under Robolectric with an empty intent and checks which fragment
 * sits in its content container.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.fragment.WeiboOAuthFragment;

/**
 * The settings open the Weibo binding: the screen hosts the Weibo sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboOAuthActivityTest {

    @Test
    public void showsItsWeiboOAuthFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboOAuthActivity.class);
        WeiboOAuthActivity activity = Robolectric.buildActivity(WeiboOAuthActivity.class, intent).setup().get();
        // The lookup uses android.R.id.content, so the fragment has to be added there and not to a
        // container of its own layout.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WeiboOAuthFragment);
    }
}
