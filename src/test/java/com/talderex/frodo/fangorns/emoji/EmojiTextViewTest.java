/*
 * Sets text holding one known and one unknown bracketed emoji code on an emoji text view, then
 * checks that only the known code gets an image span, covering exactly its brackets, and that the
 * first emoji board page begins with that code.
 */
package com.talderex.frodo.fangorns.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.talderex.frodo.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTextViewTest {

    @Test
    public void emojiCodesShowAsImagesAndUnknownCodesStayText() {
        AppContext.init(RuntimeEnvironment.getApplication());
        EmojiTextView view = new EmojiTextView(RuntimeEnvironment.getApplication());
        view.setText("hi [smile] and [nothing]");

        // A single ImageSpan over the whole text means "[nothing]" stayed plain characters.
        ImageSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class);
        assertEquals(1, spans.length);
        Spanned text = (Spanned) view.getText();
        assertEquals("[smile]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // the first board page holds the emoji keys, in order
        assertEquals("[smile]", EmojiManager.emojiPages.get(0).get(0).getEmojiString());
    }
}
