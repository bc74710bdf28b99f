/*
 * Edit field that shows bracketed emoji codes as images. Its TextWatcher counts EMOJI_PATTERN
 * matches and, only when the count changes, replaces the text with a copy carrying fresh image
 * spans from EmojiHandler. The cursor is kept where it was. getRealText returns the characters
 * without spans.
 */
package com.talderex.frodo.fangorns.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiEditTextView extends AppCompatEditText {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[\\w+\\]",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    private boolean shouldMultiplyFactor = true;
    private int emojiCount = 0;

    public EmojiEditTextView(Context context) {
        super(context);
        addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {

        public int emojiCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // The baseline is seeded only while the count is 0; after that, onTextChanged keeps it
            // current.
            if (emojiCount == 0) {
                emojiCount = countEmojis(s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int cnt = countEmojis(s.toString());
            // Storing the new count before setText lets the re-entrant callback triggered by
            // setText see no change and return.
            if (cnt != emojiCount) {
                emojiCount = cnt;
                EmojiEditTextView.this.emojiCount = emojiCount;

                int position = getSelectionStart();
                setText(EmojiHandler.replaceEmojisInText(EmojiEditTextView.this,
                                s.toString(), shouldMultiplyFactor));
                setSelection(position);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        private int countEmojis(String text) {

            Matcher matcher = EMOJI_PATTERN.matcher(text);
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return count;
        }
    };

    public CharSequence getRealText() {
        // Spans are dropped, so each emoji appears as its bracketed code text.
        return EmojiHandler.toPlainString(getText());
    }

    public void setShouldMultipliedFactor(boolean shouldMultipliedFactor) {
        shouldMultiplyFactor = shouldMultipliedFactor;
    }
}
