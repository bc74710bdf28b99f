/*
 * Token editor for subject tags that turns the keyboard's Go action into a done callback and has
 * helpers to replace or extend the tokens. On Go, a registered listener first gets a trailing
 * space added to the text, then onDoneClick runs; other actions go to the parent editor.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talderex.frodo.baseproject.view.span.TokenSpanEditText;

import java.util.Collections;
import java.util.List;

public class SubjectTagTokenSpanEditText extends TokenSpanEditText {

    private OnDoneClickListener doneClickListener;

    public SubjectTagTokenSpanEditText(Context context) {
        super(context);
    }

    public SubjectTagTokenSpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null is ignored, so a set listener can be replaced but never removed.
     */
    public void setOnDoneClickListener(OnDoneClickListener l) {
        if (l != null) {
            doneClickListener = l;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            OnDoneClickListener listener = doneClickListener;
            if (listener != null) {
                // For example, "drama" becomes "drama " before the callback, while empty text or
                // text already ending in a space is left unchanged.
                if (v.getText().length() > 0 && v.getText().charAt(v.getText().length() - 1) != ' ') {
                    v.append(" ");
                }
                listener.onDoneClick();
            }
            // Go is consumed even when no listener is set, so the parent never receives it.
            return true;
        } else {
            return super.onEditorAction(v, actionId, event);
        }
    }

    /** Replaces the editor's content with these tokens. */
    public final void setTokens(List<String> tokens) {
        setText("");
        // Tokens set this way are always passed as selectable.
        appendTokens(tokens, true);
    }

    /** Appends one token. */
    public final void addToken(String token, boolean selectable) {
        appendTokens(Collections.singletonList(token), selectable);
    }

    public interface OnDoneClickListener {
        void onDoneClick();
    }
}
