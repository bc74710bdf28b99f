package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile editor, opened by its route as the sign-up guide does, shows the signed-in user and
 * the guide's own buttons, and saves a new name to the server and the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void guideRouteShowsUserAndSavesName() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/edit_profile?source=guide", null, null));
        ProfileEditActivity activity = BaseScreens.open(
                shadowOf(host).getNextStartedActivity(), ProfileEditActivity.class);

        EditText name = activity.findViewById(R.id.input_name);
        assertEquals("Ayla Brook", name.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.write).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());

        name.setText("Ayla B.");
        activity.findViewById(R.id.write).performClick();
        BaseScreens.waitUntil(activity::isFinishing);
        assertEquals("Ayla B.", FrodoAccountManager.getInstance().getUser().name);
    }
}
