/*
 * Two Robolectric tests run against the local stub API, which the rule starts for each test. The
 * first dispatches the add-to-topic route from a plain host, catches the intent it starts, builds
 * the activity from that intent and reads the picker fragment's arguments. The second signs in,
 * creates a review through the stub API, opens the same kind of route, picks the first listed
 * review and presses done. It then asks the API for the topic's items.
 */
package com.talderex.frodo.subject.topic;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * "Add a review to a topic" opens by its route with the topic and subject the route names, and
 * lists the user's reviews of that subject to pick from; the picked one is added to the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class AddReviewTopicActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensTheReviewPickerForTheTopic() {
        Activity host = BaseScreens.host();
        // dispatch returns true when the route was handled; the uri query value is percent-encoded
        // so it stays one parameter, and it reaches the fragment decoded, as the last assertion
        // checks.
        assertTrue(UriDispatcher.dispatch(host,
                "douban://talderex.com/review/add_to_topic?topic=Islands&id=61&uri=douban%3A%2F%2Ftalderex.com%2Fmovie%2F101",
                null, null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AddReviewTopicActivity.class.getName(), started.getComponent().getClassName());
        AddReviewTopicActivity activity = Robolectric.buildActivity(AddReviewTopicActivity.class, started).setup().get();
        // Runs the main looper's pending work so the fragment is attached before it is looked up
        // by container id.
        ShadowLooper.idleMainLooper();

        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(picker instanceof AddReviewTopicFragment);
        Bundle args = picker.getArguments();
        assertEquals("61", args.getString("topic_id"));
        assertEquals("Islands", args.getString("topic_name"));
        assertEquals("douban://talderex.com/movie/101", args.getString("subject_uri"));
    }

    @Test
    public void addsThePickedReviewOfTheSubjectToTheTopic() throws Exception {
        BaseScreens.signIn();
        // The review has to exist on the stub server before the page opens, so the list the page
        // fetches includes it.
        BaseScreens.api(api.port(), "POST", "movie/101/create_review", "title=Keeper+of+the+light&content=Quiet.");
        AddReviewTopicActivity activity = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/review/add_to_topic?topic=Series%20weekend&id=7501&uri=douban%3A%2F%2Ftalderex.com%2Fmovie%2F101"),
                AddReviewTopicActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "Keeper of the light"));
        EndlessRecyclerView list = activity.fragment.getView().findViewById(R.id.recycler_view);
        // Seeing the title on screen is not enough: the click below needs the view holder bound at
        // position 0.
        BaseScreens.waitWithClock(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Done is pressed after the row is picked; the test then waits for the activity to finish
        // before querying the server.
        activity.findViewById(R.id.done).performClick();
        BaseScreens.waitUntil(activity::isFinishing);
        // The topic's items, read back from the stub API, must hold the picked review's title, so
        // the add reached the server.
        assertTrue(BaseScreens.api(api.port(), "gallery/topic/7501/items").contains("Keeper of the light"));
    }
}
