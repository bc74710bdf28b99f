/*
 * Builds the password warning from an intent carrying only a token, finds the dialog it shows
 * through ShadowDialog, checks that the dialog's window holds the warning text, and clicks OK to
 * see the activity finish.
 */
package com.talderex.frodo.baseproject.login;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The password warning (started with its token; nothing in the app starts it) says what it warns
 * of above OK, which closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPasswordWaringTest {

    @Test
    public void warningSaysWhyAndOkCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPasswordWaring.class)
                .putExtra("token", "t");
        ActivityPasswordWaring screen = Robolectric.buildActivity(ActivityPasswordWaring.class, intent).setup().get();
        // getLatestDialog is the last dialog shown, here the warning, and its decor view holds the
        // dialog's layout.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(BaseScreens.shows(dialog, screen.getString(R.string.password_waring_message)));

        // OK lives in the dialog's own view tree, not in the activity's.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
    }
}
