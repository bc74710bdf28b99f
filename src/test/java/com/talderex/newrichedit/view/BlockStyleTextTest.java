/*
 * Binds text and one bold range to a BlockStyleText and checks the bold span. It then installs a
 * RichTextInterface that records Enter positions and the text after each edit. A line break
 * inserted at the end must be reported and dropped, while an ordinary character must be kept and
 * reported as the new text.
 */
package com.talderex.newrichedit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.talderex.newrichedit.RichTextInterface;
import com.talderex.newrichedit.model.InlineStyleRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockStyleTextTest {

    @Test
    public void showsInlineStylesAndHandsEnterToTheBlock() {
        BlockStyleText text = new BlockStyleText(RuntimeEnvironment.getApplication());
        InlineStyleRange bold = new InlineStyleRange();
        bold.offset = 0;
        bold.length = 4;
        bold.style = "BOLD";
        // Only the text and its ranges are given; the two trailing arguments are null.
        text.bindData("Bold text", Collections.singletonList(bold), null, null);
        // Bold covers offsets 0 to 4, the word Bold, so exactly one StyleSpan with Typeface.BOLD
        // should lie there.
        StyleSpan[] spans = ((Spanned) text.getText()).getSpans(0, 4, StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());

        final List<Integer> enters = new ArrayList<>();
        final List<String> edits = new ArrayList<>();
        text.setRichTextInterface(new RichTextInterface() {
            @Override
            public void afterTextChanged(String s) {
                edits.add(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public boolean onKeyDelete(View view, int keyCode) {
                return false;
            }

            @Override
            public boolean onKeyEnter(View view, int position) {
                // Records the position that Enter was reported at and returns true.
                enters.add(position);
                return true;
            }
        });
        // a line break typed at the end goes to the block (which makes a new block) and is not inserted
        text.getText().insert(9, "\n");
        assertEquals(Collections.singletonList(9), enters);
        assertEquals("Bold text", text.getText().toString());
        // Offset 9 is the end of the unchanged text, so the character is appended and the text
        // becomes "Bold text!".
        text.getText().insert(9, "!");
        assertTrue(edits.contains("Bold text!"));
    }
}
