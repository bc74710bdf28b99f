package com.talderex.frodo.fangorns.note;

import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.note.model.Note;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Adding one of my notes to a topic, opened by its route: my notes are listed, one already in a
 * topic cannot be picked, and the picked one is added to the topic at the API.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNoteTopicActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeAddsThePickedNoteToTheTopic() throws Exception {
        AddNoteTopicActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/add_to_topic?id=7501&topic=Series%20weekend"),
                AddNoteTopicActivity.class);
        EndlessRecyclerView list = activity.fragment.getView().findViewById(R.id.recycler_view);
        View done = activity.fragment.getView().findViewById(R.id.done);
        waitWithClock(() -> list.findViewHolderForAdapterPosition(1) != null);

        // newest first: 6003 (no topic yet), then 6001 (already in this topic)
        assertEquals("6003", ((Note) ((RecyclerArrayAdapter<?, ?>) list.getWrappedAdapter()).getItem(0)).id);
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.hasOnClickListeners());
        assertFalse(done.isEnabled());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(done.isEnabled());
        done.performClick();

        waitWithClock(activity::isFinishing);
        assertTrue(BaseScreens.api(api.port(), "gallery/topic/7501/items").contains("Five episodes behind"));
    }
}
