package com.talderex.frodo.fangorns.note;

import static com.talderex.frodo.fangorns.note.NoteScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.note.model.Note;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Adding one of my notes to a topic, opened by its route: my notes are listed, one already in a
 * topic cannot be picked, and the picked one is added to the topic at the API.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNoteTopicActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        NoteScreens.signIn();
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void routeAddsThePickedNoteToTheTopic() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/note/add_to_topic?id=7501&topic=Series%20weekend", null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AddNoteTopicActivity.class.getName(), intent.getComponent().getClassName());
        AddNoteTopicActivity activity = Robolectric.buildActivity(AddNoteTopicActivity.class, intent).setup().get();
        EndlessRecyclerView list = activity.fragment.getView().findViewById(R.id.recycler_view);
        View done = activity.fragment.getView().findViewById(R.id.done);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);

        // newest first: 6003 (no topic yet), then 6001 (already in this topic)
        assertEquals("6003", ((Note) ((RecyclerArrayAdapter<?, ?>) list.getWrappedAdapter()).getItem(0)).id);
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.hasOnClickListeners());
        assertFalse(done.isEnabled());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(done.isEnabled());
        done.performClick();

        waitUntil(activity::isFinishing);
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/api/v2/gallery/topic/7501/items").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Five episodes behind"));
        }
    }
}
