/*
 * Runs the Wanda account binding screen under Robolectric. The first test checks that it hosts
 * WandaBindFragment and shows the send-code text. The second makes a full pass against the local
 * API: it enters a phone number, requests a code, enters and confirms a seven-digit code, then
 * waits for the wrong-code toast while the screen stays open.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.R;
import com.talderex.movie.provider.OAuthDataProvider;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.fragment.WandaBindFragment;

/**
 * WandaSeatFragment opens the Wanda account binding: the screen hosts the binding fragment, and a
 * wrong code from the phone is named a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class WandaBindActivityImpTest {

    @Test
    public void showsItsWandaBindFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WandaBindActivityImp.class);
        WandaBindActivityImp activity = Robolectric.buildActivity(WandaBindActivityImp.class, intent).setup().get();
        // The check covers both the fragment type in the content container and that the
        // send-SMS-code string is on screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WandaBindFragment);
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.send_sms_verify_code)));
    }

    @Test
    public void wrongCodeIsNamedAWrongCode() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        // Logs in through the shared provider before the activity is built, as the other tests
        // that talk to the local API do.
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).login("ayla", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WandaBindActivityImp.class);
        WandaBindActivityImp activity = Robolectric.buildActivity(WandaBindActivityImp.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000000");
        activity.findViewById(R.id.send_verify).performClick();
        EditText code = (EditText) activity.findViewById(R.id.v_verifycode);
        // The code field turning enabled is taken as the sign that the reply to the send request
        // has arrived.
        BaseScreens.waitUntil(code::isEnabled);
        // the sent codes have six digits
        code.setText("0000000");
        // Seven zeros cannot match a six-digit sent code, so the confirmation has to be rejected.
        activity.findViewById(R.id.btn_sure).performClick();
        // Waits until the latest toast equals the wrong-code message; ShadowToast records toasts
        // in place of showing them.
        BaseScreens.waitUntil(() -> activity.getString(R.string.error_wanda_wrong_verify_code).equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the binding screen open for another try.
        assertFalse(activity.isFinishing());
        OlderScreens.stopApi(port);
    }
}
