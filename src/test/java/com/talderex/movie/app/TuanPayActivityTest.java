package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.fragment.TuanPayFragment;

/**
 * A deal opens its payment: with a deal the screen hosts the pay fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanPayActivityTest {

    @Test
    public void showsItsTuanPayFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanPayActivity.class);
        intent.putExtra("key_tuan_deal", new com.talderex.movie.data.model.TuanDeal());
        TuanPayActivity activity = Robolectric.buildActivity(TuanPayActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TuanPayFragment);
    }
}
