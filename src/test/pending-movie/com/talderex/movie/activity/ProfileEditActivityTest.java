package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile editor, opened by its route as the sign-up guide does, shows the signed-in user and
 * the guide's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    @Test
    public void guideRouteShowsUser() {
        MovieTestSupport.signIn();
        Activity host = MovieTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/edit_profile?source=guide", null, null));
        ProfileEditActivity activity = MovieTestSupport.open(
                shadowOf(host).getNextStartedActivity(), ProfileEditActivity.class);

        assertEquals("Ayla Brook", ((EditText) activity.findViewById(R.id.input_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.write).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
    }
}
