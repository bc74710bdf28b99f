/*
 * The header of the rich editor, holding the title and introduction texts. createHeaderFooter
 * inflates the two EditTexts, and bindHeaderFooter must follow it: it returns early until those
 * views exist, then fills them from the stored strings and attaches new watchers and focus
 * listeners. The watchers copy each edit back into mTitle or mIntroduction, which getTitle and
 * getIntroduction return. They also cut text past the limit and report edits and overflows with
 * the header's position and item type.
 */
package com.talderex.newrichedit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.R;

/**
 * The title and introduction fields above the content: keeps their text, reports edits and texts
 * over the limits (title TITLE_MAX_LENGTH, introduction INTRODUCTION_MAX_LENGTH characters).
 */
class TitleAndIntroductionInterface implements IRichEditorHeaderFooter {

    static final int TITLE_MAX_LENGTH = 50;
    static final int INTRODUCTION_MAX_LENGTH = 200;

    private final Context mContext;
    private String mTitle;
    private String mIntroduction;
    /**
     * Read when an overflow happens, so setLimitTextInterface can replace it at any time.
     */
    private OnLimitTextEditListener mLimitTextInterface;
    private final OnContentEditListener mContentEditListener;
    /**
     * Set by createHeaderFooter, which replaces both views on each call; they are null before the
     * first call.
     */
    EditText mTitleView;
    EditText mIntroductionView;
    private Watcher mTitleWatcher;
    private Watcher mIntroductionWatcher;

    public TitleAndIntroductionInterface(Context context, String title, String introduction,
                                         OnLimitTextEditListener limitTextInterface,
                                         OnContentEditListener contentEditListener) {
        mContext = context;
        mTitle = title;
        mIntroduction = introduction;
        mLimitTextInterface = limitTextInterface;
        mContentEditListener = contentEditListener;
    }

    public void setLimitTextInterface(OnLimitTextEditListener limitTextInterface) {
        mLimitTextInterface = limitTextInterface;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    @Override
    public View createHeaderFooter(ViewGroup parent, boolean isOnlyCalculateHeight) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rd__item_title_introduction, parent, false);
        mTitleView = (EditText) view.findViewById(R.id.rd__title);
        mIntroductionView = (EditText) view.findViewById(R.id.rd__introduction);
        return view;
    }

    @Override
    public void bindHeaderFooter(final int position, final OnRichFocusChangeListener listener) {
        if (mTitleView == null) {
            return;
        }
        // The old watchers are removed before setText, so restoring the stored text is not
        // reported as an edit.
        mTitleView.removeTextChangedListener(mTitleWatcher);
        mIntroductionView.removeTextChangedListener(mIntroductionWatcher);
        mTitleView.setText(mTitle);
        mIntroductionView.setText(mIntroduction);
        // Watchers and focus listeners capture this position, so a row that moves needs another
        // bind to report the right one.
        mTitleWatcher = new Watcher(position, RichEditItemType.TITLE.value(), TITLE_MAX_LENGTH, true);
        mIntroductionWatcher = new Watcher(position, RichEditItemType.INTRODUCTION.value(), INTRODUCTION_MAX_LENGTH, false);
        mTitleView.addTextChangedListener(mTitleWatcher);
        mIntroductionView.addTextChangedListener(mIntroductionWatcher);
        mTitleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    listener.onEditFocusChange(position, mTitleView.getSelectionStart(), RichEditItemType.TITLE.value(), true);
                }
            }
        });
        mIntroductionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    listener.onEditFocusChange(position, mIntroductionView.getSelectionStart(), RichEditItemType.INTRODUCTION.value(), true);
                }
            }
        });
    }

    /**
     * One class serves both fields; the title flag chooses which stored string receives the text.
     */
    private class Watcher implements TextWatcher {
        private final int position;
        private final int type;
        private final int maxSize;
        private final boolean title;

        Watcher(int position, int type, int maxSize, boolean title) {
            this.position = position;
            this.type = type;
            this.maxSize = maxSize;
            this.title = title;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting re-enters this method. A 60-character paste into the title is cut to 50.
            // The nested call stores those 50 characters and reports an edit, and then this call
            // reports the overflow and returns.
            if (s.length() > maxSize) {
                s.delete(maxSize, s.length());
                if (mLimitTextInterface != null) {
                    mLimitTextInterface.onContentExceed(position, type, maxSize);
                }
                return;
            }
            if (title) {
                mTitle = s.toString();
            } else {
                mIntroduction = s.toString();
            }
            if (mContentEditListener != null) {
                mContentEditListener.onContentEditor(position, type);
            }
        }
    }
}
