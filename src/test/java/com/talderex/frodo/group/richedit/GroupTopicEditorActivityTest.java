package com.talderex.frodo.group.richedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.group.R;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A group's "new topic" link opens the topic editor for that group; publishing posts the topic
 * into the group and closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTopicEditorActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void newTopicLinkOpensTheEditorThatPublishesIntoTheGroup() throws Exception {
        GroupTopicEditorActivity editor = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/group/602/new_topic"), GroupTopicEditorActivity.class);
        assertEquals("602", editor.groupId);

        RichEditorFragment content = (RichEditorFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Block text = new Block();
        text.key = "b1";
        text.type = BlockType.UNSTYLED.value();
        text.text = "Station poems, anyone?";
        // as the editor fragment does: a title row (the second flag) and the body's blocks
        content.getRichEditor().setContent(true, true, 0, "Poems for the platform", null, null,
                Collections.singletonList(text));
        editor.findViewById(R.id.menu_item).performClick();
        BaseScreens.waitUntil(editor::isFinishing);

        assertTrue(BaseScreens.api(api.port(), "group/602/topics").contains("Poems for the platform"));
    }
}
