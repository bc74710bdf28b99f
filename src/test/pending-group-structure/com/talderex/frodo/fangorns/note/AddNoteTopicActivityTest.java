package com.talderex.frodo.fangorns.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.group.GroupTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A topic's "add a note" link opens the picker of the user's notes for that topic.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNoteTopicActivityTest {

    @Test
    public void addToTopicLinkShowsTheNotePicker() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        Intent intent = GroupTestSupport.route(GroupTestSupport.host(),
                "douban://talderex.com/note/add_to_topic?id=7501&topic=Slow%20films");
        assertEquals("7501", intent.getStringExtra("topic_id"));
        assertEquals("Slow films", intent.getStringExtra("topic_name"));
        AddNoteTopicActivity screen = GroupTestSupport.open(intent, AddNoteTopicActivity.class);

        assertTrue(screen.getSupportFragmentManager().findFragmentById(
                com.talderex.frodo.baseproject.R.id.content_container) instanceof AddNoteTopicFragment);
    }
}
