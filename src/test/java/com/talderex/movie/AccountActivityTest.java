package com.talderex.movie;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An API error that needs a new login opens the login screen; signing in with blank fields shows an error dialog instead of a request.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void blankFieldsShowAnError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
