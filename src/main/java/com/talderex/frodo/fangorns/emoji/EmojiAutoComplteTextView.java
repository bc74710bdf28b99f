/*
 * Autocomplete field that draws bracketed emoji codes such as [smile] as images and counts each
 * code as one character. Its TextWatcher counts EMOJI_PATTERN matches on every change and, only
 * when that count moves, rebuilds the text with image spans through EmojiHandler. It then copies
 * the count to the outer emojiCount that getTextLength reads. Suggestion users are converted to
 * UserExtend asynchronously by SearchUtils.
 */
package com.talderex.frodo.fangorns.emoji;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talderex.frodo.baseproject.util.SearchUtils;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.UserExtend;
import com.mcxiaoke.next.task.SimpleTaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiAutoComplteTextView extends AutoCompleteExtendView {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[\\w+\\]",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    private boolean shouldMultiplyFactor = true;
    private int emojiCount = 0;

    public EmojiAutoComplteTextView(Context context) {
        super(context);
        // textWatcher is set by a field initializer, which has already run when the constructor
        // body executes, so the listener registered here is not null.
        addTextChangedListener(textWatcher);
        setOnlyFilterOrigin(false);
        setEnableDropDownOffset(true);
    }

    public void setExtraData(ArrayList<User> users) {
        // The conversion is asynchronous; on success the list goes to the setExtraData overload
        // taking UserExtend values, and a failure is dropped without any update.
        SearchUtils.asyncConvertUsers(users,
                new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result, Bundle bundle) {
                        List<UserExtend> userExtends = (List<UserExtend>) result;
                        setExtraData(userExtends);
                    }

                    @Override
                    public void onTaskFailure(Throwable error, Bundle bundle) {
                    }
                }, this);
    }

    public void setExtraDataSingle(User user) {
        SearchUtils.asyncToUserExtend(user,
                new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result, Bundle bundle) {
                        UserExtend userExtend = (UserExtend) result;
                        setExtraData(userExtend);
                    }

                    @Override
                    public void onTaskFailure(Throwable error, Bundle bundle) {
                    }
                }, this);
    }

    TextWatcher textWatcher = new TextWatcher() {

        // Shadows the outer emojiCount; it holds the count the watcher last acted on and is copied
        // outward whenever it changes.
        public int emojiCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // The baseline is seeded only while the count is still 0; after that, onTextChanged
            // keeps it current.
            if (emojiCount == 0) {
                emojiCount = countEmojis(s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int cnt = countEmojis(s.toString());
            // emojiCount is updated before setText, so when setText re-enters this watcher the
            // counts are equal and it stops instead of recursing.
            if (cnt != emojiCount) {
                emojiCount = cnt;
                EmojiAutoComplteTextView.this.emojiCount = emojiCount;

                // Only the spans are rebuilt and the characters stay the same, so the cursor read
                // here is still in range after setText.
                int position = getSelectionStart();
                setText(EmojiHandler.replaceEmojisInText(EmojiAutoComplteTextView.this,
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
        return EmojiHandler.toPlainString(getText());
    }

    public void setShouldMultipliedFactor(boolean shouldMultipliedFactor) {
        shouldMultiplyFactor = shouldMultipliedFactor;
    }

    public int getTextLength() {
        if (getText().length() == 0) {
            return 0;
        } else {
            String text = getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            boolean hasEmojiCode = emojiCount > 0;
            if (!hasEmojiCode) {
                return getText().toString().trim().length();
            }
            Matcher matcher = EMOJI_PATTERN.matcher(text);
            int emojiTextLength = 0;
            while (matcher.find()) {
                emojiTextLength += matcher.end() - matcher.start();
            }
            // Each code counts as one character: trimmed text "hi[smile]" has 9 chars and one
            // 7-char code, so the result is 9 - (7 - 1) = 3.
            return getText().toString().trim().length() - (emojiTextLength - emojiCount);
        }

    }
}
