/*
 * Turns bracketed emoji codes in text into image spans, sizing each drawable from a text size.
 * Both public replace methods end in buildEmojiSpans, which looks each match up in EmojiManager.
 * replaceEmojisInText first removes the existing image spans from the field's own text.
 */
package com.talderex.frodo.fangorns.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHandler {

  public static final Pattern EMOJI_PATTERN = Pattern.compile("\\[\\w+\\]",
      Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

  // 根据text设置emoji图片
  //textSize : px
  public static CharSequence replaceEmojis(CharSequence text, int textSize, boolean shouldMultiplied) {
    return buildEmojiSpans(text, textSize, shouldMultiplied);
  }

  //textSize : 根据textView的尺寸设置
  public static CharSequence replaceEmojisInText(EditText editText, CharSequence text, boolean shouldMultiplied) {
    Spanned html = editText.getEditableText();

    int len = html.length();
    ImageSpan[] last = html.getSpans(0, len, ImageSpan.class);
    if (last != null && last.length != 0) {
      for (ImageSpan span : last) {
        editText.getText().removeSpan(span);
      }
    }
    // The field's text size in pixels sets the drawable size.
    return buildEmojiSpans(text, (int) editText.getTextSize(), shouldMultiplied);
  }

  public static CharSequence toPlainString(CharSequence text) {
    // Spans are dropped and the bracketed codes stay as plain characters.
    return text.toString();
  }

  private static CharSequence buildEmojiSpans(CharSequence text, int textSize, boolean shouldMultiplied) {
    if (TextUtils.isEmpty(text)) return text;

    SpannableString spannable = new SpannableString(text);

    Matcher matcher = EMOJI_PATTERN.matcher(spannable);
    while (matcher.find()) {
      Drawable d = EmojiManager.getEmojiDrawable(matcher.group(),
          shouldMultiplied ? (int) (textSize * 1.2f) : textSize);
      if (d == null) continue;
      ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
      spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannable;
  }

}
