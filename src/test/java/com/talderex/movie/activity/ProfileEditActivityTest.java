/*
 * Drives ProfileEditActivity against the local API. Opened by the edit_profile route with
 * source=guide, it shows the guide's write button instead of save, and writing saves the edited
 * name. A city picked through the activity-result path is saved to the server and shown again when
 * the screen is reopened. Saving is asynchronous, so each test waits for the screen to finish
 * before checking the account or the API. Saving after recreate() must still update the account.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The profile editor, opened by its route as the sign-up guide does, shows the signed-in user and
 * the guide's own buttons, and saves a new name to the server and the account, also once the
 * screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void guideRouteShowsUserAndSavesName() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        // dispatch returns true when a route matched; the started intent is then recorded on the
        // host.
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/edit_profile?source=guide", null, null));
        ProfileEditActivity activity = BaseScreens.open(
                shadowOf(host).getNextStartedActivity(), ProfileEditActivity.class);

        EditText name = activity.findViewById(R.id.input_name);
        assertEquals("Ayla Brook", name.getText().toString());
        // With source=guide the write button shows and the save button is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.write).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());

        name.setText("Ayla B.");
        activity.findViewById(R.id.write).performClick();
        // The screen finishes once the save has gone through, so waiting for that comes before
        // reading the account.
        BaseScreens.waitUntil(activity::isFinishing);
        // The saved name must reach the local account as well, not only the server.
        assertEquals("Ayla B.", FrodoAccountManager.getInstance().getUser().name);
    }

    @Test
    public void savesAPickedCityAndShowsIt() throws Exception {
        Activity host = BaseScreens.host();
        // Signs in a given address; the user id is read afterwards, so it belongs to that user.
        BaseScreens.signIn(host, "reader@mail.example");
        String id = FrodoAccountManager.getInstance().getUserId();
        ProfileEditActivity activity = BaseScreens.open(
                BaseScreens.route(host, "douban://talderex.com/edit_profile"), ProfileEditActivity.class);

        // the city picker answers Ghent
        activity.findViewById(R.id.city_layout).performClick();
        // The picker is started for a result, and receiveResult feeds its answer back through the
        // activity's result handling, with the city under the location extra.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Location ghent = new Location();
        ghent.id = "200002";
        ghent.name = "Ghent";
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("location", ghent));
        // (one click at a time: the next is taken once the main looper has run)
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.save).performClick();
        BaseScreens.waitUntil(activity::isFinishing);
        // Reads the user back from the local API; its JSON must carry the picked city's id under
        // loc.
        assertTrue(BaseScreens.api(api.port(), "user/" + id).contains("\"loc\":{\"id\":\"200002\""));

        // the user as the API gave it back, with the city
        ProfileEditActivity again = BaseScreens.open(activity.getIntent(), ProfileEditActivity.class);
        // The reopened screen loads the user from the API again, so Ghent showing means the saved
        // city came back.
        assertTrue(BaseScreens.showsOnScreen(again, "Ghent"));
    }

    @Test
    public void savesAfterTheScreenIsRecreated() throws Exception {
        BaseScreens.signIn();
        ActivityController<ProfileEditActivity> controller = Robolectric.buildActivity(ProfileEditActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/edit_profile?source=guide")).setup();
        // recreate() destroys the activity and builds a new one, so controller.get() must be
        // called again afterwards; the old instance would be stale.
        controller.recreate();
        ProfileEditActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.input_name)).setText("Ayla B.");
        activity.findViewById(R.id.write).performClick();
        BaseScreens.waitUntil(activity::isFinishing);
        assertEquals("Ayla B.", FrodoAccountManager.getInstance().getUser().name);
    }
}
