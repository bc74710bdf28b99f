package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.fragment.CelebrityWorksFragment;

/**
 * The celebrity page opens the works list: the screen hosts the works fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityWorksActivityTest {

    @Test
    public void showsItsCelebrityWorksFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityWorksActivity.class);
        intent.putExtra("celebrity_id", "1054521");
        intent.putExtra("celebrity", "Tim");
        CelebrityWorksActivity activity = Robolectric.buildActivity(CelebrityWorksActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CelebrityWorksFragment);
    }
}
