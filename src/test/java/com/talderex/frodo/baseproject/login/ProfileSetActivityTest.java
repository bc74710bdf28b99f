/*
 * Signs in and builds the profile form for a user made by hand, then opens the city picker through
 * clickModify. It clicks the Shanghai row once the list shows it and checks that the form displays
 * the city. Finally it waits for the form to finish after clickEnter saves the profile.
 */
package com.talderex.frodo.baseproject.login;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.location.CityListActivity;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The profile form: a city picked through the city picker is saved when the user enters the app,
 * and the form closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSetActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void pickedCityIsSavedOnEntering() throws Exception {
        BaseScreens.signIn();
        User user = new User();
        user.id = "1";
        user.name = "Ayla Brook";
        user.gender = "F";
        ProfileSetActivity profile = Robolectric.buildActivity(ProfileSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileSetActivity.class).putExtra("user", user)).setup().get();
        // clickModify starts the city picker, which BaseScreens.open builds from the form's
        // recorded start.
        profile.clickModify();
        CityListActivity picker = BaseScreens.open(profile, CityListActivity.class);
        ArrayList<View> rows = new ArrayList<>();
        BaseScreens.waitUntil(() -> {
            // findViewsWithText adds each view whose text contains Shanghai to rows; the wait
            // repeats until the API's rows are laid out.
            BaseScreens.layOut(picker).findViewsWithText(rows, "Shanghai", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
        // Clicking the row sends the city back to the form, which must then show it.
        rows.get(rows.size() - 1).performClick();
        assertTrue(BaseScreens.showsOnScreen(profile, "Shanghai"));

        profile.clickEnter();
        // Entering saves the profile with the picked city, and the form closes once the save is
        // done.
        BaseScreens.waitUntil(profile::isFinishing);
    }
}
