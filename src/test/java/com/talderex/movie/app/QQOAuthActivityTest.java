package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.fragment.QQOAuthFragment;

/**
 * The settings open the QQ binding: the screen hosts the QQ sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class QQOAuthActivityTest {

    @Test
    public void showsItsQQOAuthFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQOAuthActivity.class);
        QQOAuthActivity activity = Robolectric.buildActivity(QQOAuthActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof QQOAuthFragment);
    }
}
