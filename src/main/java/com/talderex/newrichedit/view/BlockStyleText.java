/*
 * Shows one block's text with its styles and links and turns the user's edits into calls on a
 * RichTextInterface. bindData builds a spannable string from the block's ranges and sets it while
 * mBinding is true, so the text watcher and the line-break filter stay silent for that call. After
 * binding, each typed change is forwarded through onTextChanged and afterTextChanged, a single
 * typed line break is offered to onKeyEnter, and Delete with the cursor at position 0 is offered
 * to onKeyDelete from hardware keys and from the soft keyboard's input connection. Nothing is
 * reported until setRichTextInterface has been called.
 */
package com.talderex.newrichedit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.talderex.newrichedit.OnClickLinkListener;
import com.talderex.newrichedit.RichTextInterface;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityRange;
import com.talderex.newrichedit.model.InlineStyleRange;
import com.talderex.newrichedit.type.EntityType;
import com.talderex.newrichedit.type.InlineStyleType;

import java.util.HashMap;
import java.util.List;

/**
 * The text field of a text block: shows the block's inline styles (bold, italic, underline) and
 * links, and reports edits, Delete at the start and Enter to the block's RichTextInterface (which
 * merges, splits or creates blocks).
 */
public class BlockStyleText extends EditText {

    /**
     * Receives edits, Enter and Delete; while null, the field behaves as a plain EditText.
     */
    private RichTextInterface mRichTextInterface;
    /**
     * Told the url of a tapped link; while null, taps on links do nothing.
     */
    private OnClickLinkListener mClickLinkListener;
    /** While bindData sets the text, the edits are not reported. */
    private boolean mBinding;

    public BlockStyleText(Context context) {
        super(context);
        init();
    }

    public BlockStyleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockStyleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards the raw change: at index start, before characters were replaced by
                // count new ones.
                if (!mBinding && mRichTextInterface != null) {
                    mRichTextInterface.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mBinding && mRichTextInterface != null) {
                    mRichTextInterface.afterTextChanged(s.toString());
                }
            }
        });
        // A typed line break goes to onKeyEnter; when it handled it, the break is not inserted.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a single inserted newline is intercepted; returning null keeps the input
                // unchanged, so pasted text containing line breaks goes in as typed. setText also
                // runs filters, so without the mBinding check a bound text of a lone newline would
                // be reported as Enter.
                if (mBinding || mRichTextInterface == null || end - start != 1 || source.charAt(start) != '\n') {
                    return null;
                }
                // dstart is the offset where the break would go; returning the empty string drops
                // the break once the interface has handled it.
                return mRichTextInterface.onKeyEnter(BlockStyleText.this, dstart) ? "" : null;
            }
        }});
    }

    public void setRichTextInterface(RichTextInterface richTextInterface) {
        mRichTextInterface = richTextInterface;
    }

    public void setClickLinkInterface(OnClickLinkListener listener) {
        mClickLinkListener = listener;
    }

    /**
     * Shows plain text (a block without styles).
     */
    public void bindData(String text) {
        bindData(text, null, null, null);
    }

    /**
     * Shows text with its inline style ranges and the link entities of its entity ranges.
     */
    public void bindData(String text, List<InlineStyleRange> inlineStyleRanges,
                         List<EntityRange> entityRanges, HashMap<String, Entity> entityMap) {
        // A null text is shown as empty; length bounds every range below.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int length = builder.length();
        if (inlineStyleRanges != null) {
            for (InlineStyleRange range : inlineStyleRanges) {
                // Ranges are clamped to the text: offset -2 with length 5 on a 10-character text
                // gives 0..3, offset 8 with length 5 gives 8..10, and offset 12 gives start 12
                // over end 10, which the next check skips.
                int start = Math.max(0, range.offset);
                int end = Math.min(length, range.offset + range.length);
                if (start >= end) {
                    continue;
                }
                // Style names other than bold, italic and underline leave span null and are
                // skipped.
                Object span = null;
                if (TextUtils.equals(range.style, InlineStyleType.BOLD.value())) {
                    span = new StyleSpan(Typeface.BOLD);
                } else if (TextUtils.equals(range.style, InlineStyleType.ITALIC.value())) {
                    span = new StyleSpan(Typeface.ITALIC);
                } else if (TextUtils.equals(range.style, InlineStyleType.UNDERLINE.value())) {
                    span = new UnderlineSpan();
                }
                if (span != null) {
                    // Exclusive on both ends, so text typed at either edge does not take on the
                    // style.
                    builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (entityRanges != null && entityMap != null) {
            for (EntityRange range : entityRanges) {
                // A range becomes a link only when its key is in the map, the entity has data, the
                // clamped range is non-empty and the entity type is link; other entity types are
                // left unstyled here.
                Entity entity = entityMap.get(range.key);
                int start = Math.max(0, range.offset);
                int end = Math.min(length, range.offset + range.length);
                if (entity == null || entity.data == null || start >= end
                        || !TextUtils.equals(entity.type, EntityType.LINK.value())) {
                    continue;
                }
                // The url is read once now, so a later change to the entity reaches this span only
                // at the next bindData.
                final String url = entity.data.getLinkUrl();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mClickLinkListener != null) {
                            mClickLinkListener.onClickLink(url);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps ClickableSpan's link colour but turns off its underline, so only
                        // the underline style underlines text.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // setText fires the text watcher and the input filter; the flag silences both, and finally
        // resets it even if setText throws.
        mBinding = true;
        try {
            setText(builder);
        } finally {
            mBinding = false;
        }
    }

    /**
     * Only a collapsed cursor at offset 0 is offered to the interface, so 0 is the offset passed;
     * a selection, or a cursor further in, deletes normally. The interface's answer decides
     * whether the key is consumed.
     */
    private boolean dispatchDelete() {
        return mRichTextInterface != null && getSelectionStart() == 0 && getSelectionEnd() == 0
                && mRichTextInterface.onKeyDelete(this, getSelectionStart());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware Delete key; when consumed, the default deletion does not run.
        if (keyCode == KeyEvent.KEYCODE_DEL && dispatchDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A null connection means the field takes no soft input, so there is nothing to wrap.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        // Soft keyboards report Delete either as a key event or as deleteSurroundingText, so both
        // paths are wrapped; the second argument makes the wrapper's target replaceable.
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only the down half of the press is checked, so one press triggers one call; the
                // matching up event passes through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && dispatchDelete()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Removing exactly one character before the cursor is the soft keyboard's
                // backspace; a longer deletion is left alone.
                if (beforeLength == 1 && afterLength == 0 && dispatchDelete()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
