/*
 * Builds TopicRecommendActivity directly with an id extra, because no route or caller starts it.
 * The test then reads the endless list once its adapter is set, expecting exactly one other topic
 * of the column from the local API.
 */
package com.talderex.frodo.fangorns.topic;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The topics recommended next to a topic (nothing in the app starts this sheet yet): the other
 * topics of its column, from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicRecommendActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void listsTheOtherTopicsOfItsColumn() throws Exception {
        // The id extra is the only input; 7501 is the topic whose column neighbours are listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicRecommendActivity.class).putExtra("id", "7501");
        TopicRecommendActivity activity = Robolectric.buildActivity(TopicRecommendActivity.class, intent).setup().get();

        EndlessRecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is attached only after the list data arrives, so the test polls for it
        // instead of reading it right after setup.
        waitUntil(() -> list.getWrappedAdapter() != null);
        // Wildcard generics are enough because only the count and one item are read; the item is
        // cast to GalleryTopic to reach its name.
        RecyclerArrayAdapter<?, ?> topics = (RecyclerArrayAdapter<?, ?>) list.getWrappedAdapter();
        assertEquals(1, topics.getCount());
        assertEquals("Late night films", ((GalleryTopic) topics.getItem(0)).name);
    }
}
