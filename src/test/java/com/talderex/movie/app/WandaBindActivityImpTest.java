package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.fragment.WandaBindFragment;

/**
 * WandaSeatFragment opens the Wanda account binding: the screen hosts the binding fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class WandaBindActivityImpTest {

    @Test
    public void showsItsWandaBindFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WandaBindActivityImp.class);
        WandaBindActivityImp activity = Robolectric.buildActivity(WandaBindActivityImp.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WandaBindFragment);
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.send_sms_verify_code)));
    }
}
