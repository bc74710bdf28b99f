/*
 * Text view that passes every string given to setText through EmojiHandler.replaceEmojis at the
 * current text size, so emoji are swapped in on top of the auto-link handling inherited from
 * AutoLinkTextView.
 */
package com.talderex.frodo.fangorns.emoji.spantext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.emoji.EmojiHandler;

public class AutoLinkEmojiTextView extends AutoLinkTextView {
    private boolean shouldMultipliedFactor = true;
    // Still false while the superclass constructor runs, before field initializers.
    private boolean fieldsInitialized = true;

    public AutoLinkEmojiTextView(Context context) {
        super(context);
    }

    public AutoLinkEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // When the superclass constructor calls setText, both flags still read false, so the
        // second term keeps the default of true in force; after construction only
        // setShouldMultipliedFactor decides, and only for later setText calls.
        super.setText(EmojiHandler.replaceEmojis(text, (int) getTextSize(), shouldMultipliedFactor || !fieldsInitialized), type);
    }

    public void setShouldMultipliedFactor(boolean shouldMultipliedFactor) {
        this.shouldMultipliedFactor = shouldMultipliedFactor;
    }

}
