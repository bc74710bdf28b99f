/*
 * Drives the topic editor that a group's new topic link opens, against the local API after
 * sign-in. The first test fills the rich editor with a title and one unstyled text block, taps
 * publish, waits for the editor to finish and reads the group's topics back from the API. The
 * second builds a tag header by hand inside the editor's content view and clears any listener
 * calls made while it is laid out. It then taps the first tag cell and expects exactly one call,
 * carrying the default tag.
 */
package com.talderex.frodo.group.richedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.TagSelectedEntity;
import com.talderex.frodo.group.view.GroupTopicTagHeaders;
import com.talderex.frodo.group.view.GroupTopicTagUtils;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // The group id comes from the link path, here 602, and is what publishing is expected to
        // post into.
        assertEquals("602", editor.groupId);

        RichEditorFragment content = (RichEditorFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The body block gets a key, the unstyled type's value and its text, the fields a plain
        // paragraph is given here.
        Block text = new Block();
        text.key = "b1";
        text.type = BlockType.UNSTYLED.value();
        text.text = "Station poems, anyone?";
        // as the editor fragment does: a title row (the second flag) and the body's blocks
        content.getRichEditor().setContent(true, true, 0, "Poems for the platform", null, null,
                Collections.singletonList(text));
        // The publish control is found by the menu_item id among the editor's views and clicked
        // directly, not through the options menu.
        editor.findViewById(R.id.menu_item).performClick();
        BaseScreens.waitUntil(editor::isFinishing);

        // The group's topics are read back from the API, which confirms the post reached group 602
        // and was not merely kept in the editor.
        assertTrue(BaseScreens.api(api.port(), "group/602/topics").contains("Poems for the platform"));
    }

    @Test
    public void tappingATagTellsTheListenerOnce() throws Exception {
        GroupTopicEditorActivity editor = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/group/602/new_topic"), GroupTopicEditorActivity.class);
        // as buildHeader sets up a group's tags: "all" first, then the group's tag, selected
        GroupTopicTag poems = new GroupTopicTag();
        poems.id = "t1";
        poems.name = "Poems";
        TagSelectedEntity tags = new TagSelectedEntity(new ArrayList<>(Collections.singletonList(poems)));
        // The default tag comes from GroupTopicTagUtils and poems is preselected, so a tap on the
        // first cell is expected to report this default tag, not poems.
        tags.setDefaultTag(GroupTopicTagUtils.createNormalTag());
        tags.setSelectTag(poems);
        GroupTopicTagHeaders headers = new GroupTopicTagHeaders(editor, tags, null);
        List<GroupTopicTag> told = new ArrayList<>();
        // Each reported tag is added to told, so told records every call in order.
        headers.onSelectTagListener = told::add;
        FrameLayout content = editor.findViewById(android.R.id.content);
        // The header is built with the content frame as its parent and then added to it, so it is
        // measured and laid out along with the activity's views.
        View header = headers.createHeaderFooter(content, false);
        content.addView(header);
        BaseScreens.layOut(editor);
        shadowOf(Looper.getMainLooper()).idle();
        // Building and laying out the header may already report the preselected tag, so told is
        // cleared to count only the calls that come from the tap.
        told.clear();

        RecyclerView strip = header.findViewById(R.id.episode_recycler_view);
        // Scrolling to position 0 and laying out again makes sure a view holder exists there;
        // without it findViewHolderForAdapterPosition could return null.
        strip.scrollToPosition(0);
        BaseScreens.layOut(editor);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.episode).performClick();
        // Idling the main looper runs any work the click posted, so a listener call made that way
        // is counted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A list holding exactly one default tag shows the listener was told once, not zero times
        // or twice.
        assertEquals(Collections.singletonList(tags.getDefaultTag()), told);
        // the strip holds its listener weakly
        Reference.reachabilityFence(headers);
    }
}
