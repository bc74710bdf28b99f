/*
 * Splits text for a MultiAutoCompleteTextView at the character with code 64, so each completion
 * covers the text after the nearest such character up to the next one.
 */
package com.talderex.frodo.baseproject.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class AtTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    @Override
    public int findTokenEnd(CharSequence charSequence, int pos) {
        int len = charSequence.length();

        while(pos < len) {
            if(charSequence.charAt(pos) == 64) {
                return pos;
            }

            ++pos;
        }

        return len;
    }

    @Override
    public int findTokenStart(CharSequence charSequence, int pos) {
        int i;
        // Walks back to just after the previous code-64 character, or to 0, then skips code-32
        // characters; in a 5-character text whose index 2 holds code 64, pos 5 gives 3.
        for(i = pos; i > 0 && charSequence.charAt(i - 1) != 64; --i) {
        }

        while(i < pos && charSequence.charAt(i) == 32) {
            ++i;
        }

        return i;
    }

    @Override
    public CharSequence terminateToken(CharSequence charSequence) {
        int i;
        // Ignores trailing code-32 characters when checking the last character. Text ending in
        // code 64 comes back unchanged, Spanned text is copied with its spans, and other text gets
        // a space appended.
        for(i = charSequence.length(); i > 0 && charSequence.charAt(i - 1) == 32; --i) {
        }

        if(i > 0 && charSequence.charAt(i - 1) == 64) {
            return charSequence;
        } else {
            if(charSequence instanceof Spanned) {
                SpannableString sp =
                        new SpannableString(charSequence);
                TextUtils.copySpansFrom(((Spanned)charSequence), 0, charSequence.length(), Object.class, sp, 0);
                return sp;
            } else {
                return charSequence + " ";
            }
        }
    }
}
