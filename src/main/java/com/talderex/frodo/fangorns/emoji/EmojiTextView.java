/*
 * Text view in which every setText runs the text through EmojiHandler, drawing emoji codes as
 * images sized from the current text size.
 */
package com.talderex.frodo.fangorns.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {

  private boolean shouldMultiplyFactor = true;

  // Still false while the superclass constructor applies text from XML.
  private boolean fieldsInitialized = true;

  public EmojiTextView(Context context) {
    super(context);
  }

  public EmojiTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    // During the superclass constructor both fields still hold false, so this expression yields
    // true, which matches the later default of shouldMultiplyFactor.
    text = EmojiHandler.replaceEmojis(text, (int) getTextSize(), shouldMultiplyFactor || !fieldsInitialized);
    super.setText(text, type);
  }

  public void setShouldMultipliedFactor(boolean shouldMultipliedFactor) {
    this.shouldMultiplyFactor = shouldMultipliedFactor;
  }
}
