/*
 * Builds a RichEditRecyclerView inside a plain Robolectric activity and runs measure and layout by
 * hand, so that view holders exist for adapter positions. One test inserts two text blocks and
 * reads the row at position 1. The other taps the edit text of a code block and checks the type of
 * the selected item.
 */
package com.talderex.newrichedit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.newrichedit.type.RichEditItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RichEditRecyclerViewTest {

    @Test
    public void insertingTwoBlocksAfterAnEmptyBlockShowsEveryRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RichEditRecyclerView view = new RichEditRecyclerView(activity);
        // With no item animator, inserted rows are laid out at once instead of after animation
        // frames.
        view.setItemAnimator(null);
        activity.setContentView(view);
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that can
        // grow; the second block is empty.
        List<Block> blocks = new ArrayList<>(Arrays.asList(RichEditorHelper.createTextBlock("a"), RichEditorHelper.createEmptyBlock()));
        view.setContent(false, null, null, null, null, new HashMap<>(), blocks);
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);

        view.insertBlocks(2, Arrays.asList(RichEditorHelper.createTextBlock("b"), RichEditorHelper.createTextBlock("c")));
        // A second measure and layout pass binds rows for the inserted blocks before they are
        // read.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);

        // The test expects b at adapter position 1, right after a; the holder is cast to
        // AbstractItem to reach its edit text.
        AbstractItem row = (AbstractItem) view.findViewHolderForAdapterPosition(1);
        assertEquals("b", row.getEditText(RichEditItemType.UNSTYLED.value()).getText().toString());
    }

    @Test
    public void tappingACodeRowSelectsACodeRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RichEditRecyclerView view = new RichEditRecyclerView(activity);
        activity.setContentView(view);
        Block code = RichEditorHelper.createTextBlock("x = 1");
        // Only the type is changed to make a code block; its text stays as written.
        code.type = BlockType.CODE.value();
        view.setContent(false, null, null, null, null, new HashMap<>(), new ArrayList<>(Arrays.asList(code)));
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);

        ((AbstractItem) view.findViewHolderForAdapterPosition(0)).getEditText(-1).performClick();

        // The selection made by the tap must report the CODE item type.
        assertEquals(RichEditItemType.CODE.value(), view.getSelectItem().type);
    }
}
