package com.talderex.frodo.group.richedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.talderex.frodo.group.GroupTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group's "new topic" link opens the topic editor for that group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTopicEditorActivityTest {

    @Test
    public void newTopicLinkOpensTheEditorForTheGroup() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        Intent intent = GroupTestSupport.route(GroupTestSupport.host(), "douban://douban.com/group/602/new_topic");
        GroupTopicEditorActivity editor = GroupTestSupport.open(intent, GroupTopicEditorActivity.class);

        assertEquals("602", editor.groupId);
        assertFalse(editor.isFinishing());
    }
}
