/*
 * Turns typed words into tag chips inside an editable field: each finished tag becomes one section
 * sign character carrying a TokenImageSpan, which draws an inflated tag view in place of that
 * character. A text watcher does the main work. When space support is on, typing a space or
 * newline makes it take the plain text between the previous token and the cursor, check it with
 * checkToken, and swap it for such a span. Deleting a token's character reports the removal for
 * selectable tokens and puts non-selectable ones back. A tap on a focused field, when it is not a
 * drag, is matched to the span under the finger and passed to the click listener. Token lists and
 * counts are always read back from the spans in the text, not kept separately.
 */
package com.talderex.frodo.baseproject.view.span;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewConfigurationCompat;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenSpanEditText extends AppCompatEditText implements TextView
        .OnEditorActionListener {
    /**
     * Matches one Unicode punctuation character or one of < > ~ ^; the input filter tests single
     * typed characters against it.
     */
    private final Pattern invalidPattern = Pattern.compile("[\\p{P}<>~\\^]");

    private OnTokenChangeListener tokenChangeListener;
    private OnTokenTextChangeListener tokenTextChangeListener;
    private TextView.OnEditorActionListener tokenActionListener;
    OnTokenClickListener tokenClickListener;

    /**
     * Cached on every layout pass; onTouchEvent only checks that it is non-null and then calls
     * getLayout() again.
     */
    private Layout layout;

    /**
     * checkToken refuses a new token once getTokenSize() reaches this; the default is 2^29 - 1.
     */
    protected int maxSelectCount = (1 << 29) - 1;
    /**
     * Compared with UIUtils.getTextLength(token) in checkToken; the too-long toast is formatted
     * with half of it and itself, for example 7 and 14.
     */
    protected int maxTextLength = 14;

    /**
     * Drag state for one gesture: set once the finger moves past the slop, and cleared after
     * ACTION_UP or ACTION_CANCEL so that a drag never ends in a token click.
     */
    private boolean isDragging = false;
    private float downX = 0;
    private float downY = 0;

    public TokenSpanEditText(Context context) {
        super(context);
        init();
    }

    public TokenSpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextIsSelectable(false);
        setLongClickable(false);
        // ORs the no-suggestions flag into the current input type, so bits already set from XML
        // are kept.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Returning null keeps the source unchanged, so turning needCheck off accepts
                // every character.
                if (!needCheck) {
                    return null;
                }

                // Only single-character input is checked; pasted or multi-character text passes
                // unchanged.
                if (source.length() == 1) {
                    // The section sign is itself Unicode punctuation, so without this bypass the
                    // pattern would reject the character that every token insertion writes.
                    if (source.charAt(0) == '\u00a7') {
                        return null;
                    }

                    Matcher matcher = invalidPattern.matcher(String.valueOf(source.charAt(0)));
                    if (matcher.matches()) {
                        Toaster.showAltTextRes(getContext(),
                                R.string.toast_tag_name_invalid, getContext());
                        // Returning an empty string drops the typed character; the toast tells the
                        // user why.
                        return "";
                    }
                }

                return null;
            }
        }});
        setOnEditorActionListener(this);
        // beforeTextChanged records what is about to be removed, onTextChanged notes whether a
        // separator was typed, and afterTextChanged acts on both once the edit is applied.
        addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged and used in afterTextChanged of the same edit.
            boolean pendingSpace = false;
            CharSequence previousText;
            TokenImageSpan previousSpan;
            // Number of characters inserted by the current edit; zero means a pure deletion.
            int newCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // previousText holds the removed or replaced characters, or null for a pure
                // insertion.
                if (count > 0) {
                    previousText = s.subSequence(start, start + count);
                } else {
                    previousText = null;
                }
                previousSpan = null;
                // Takes the last span in the returned array that overlaps up to start + count, and
                // keeps it only if it ends exactly there, so the removed range ends with that
                // token's own section sign.
                TokenImageSpan[] spans = getText().getSpans(0, start + count,
                        TokenImageSpan.class);
                if (spans != null && spans.length > 0) {
                    TokenImageSpan span = spans[spans.length - 1];
                    if (getText().getSpanEnd(span) == start + count) {
                        previousSpan = span;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newCount = count;
                // Only one inserted character that replaces nothing counts as a typed separator;
                // pasting "a b" does not.
                if (before == 0 && count == 1) {
                    char c = s.charAt(start);
                    if (c == ' ' || c == '\n') {
                        // With supportSpace off the space or newline stays in the text as plain
                        // content.
                        if (supportSpace) {
                            pendingSpace = true;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                // tokenStart and tokenEnd bound the run of plain text around the cursor, between
                // the nearest section signs.
                int selection = getSelectionStart();
                int tokenStart = findTokenStart(s, selection);
                int tokenEnd = findTokenEnd(s, selection);

                // a space or newline was typed: turn the text before it into a token
                boolean finishingTag = false;
                if (pendingSpace) {
                    // Cleared before any replace below, because that replace runs this watcher
                    // again; the nested call then takes the else branch instead of building a
                    // second token.
                    pendingSpace = false;
                    finishingTag = true;
                }
                if (finishingTag) {
                    // The range is cut at the cursor, so text after the cursor is not taken; the
                    // typed separator sits at tokenEnd - 1.
                    tokenEnd = selection;
                    // For example, in "§ " the cursor is at 2 and tokenStart is 1, so only the
                    // separator is in the range and it is removed.
                    if (tokenStart == tokenEnd - 1) {
                        // only the separator was typed, drop it
                        s.replace(tokenStart, tokenEnd, "");
                    } else if (tokenStart >= tokenEnd) {
                    } else {
                        if (s.charAt(tokenStart) == '\u00a7') {
                            tokenStart++;
                        }
                        // For "§ab " with the cursor at 4: tokenStart is 1 and tokenEnd is 4, so
                        // the token is "ab" and range [1,4) becomes one section sign span.
                        String token = s.subSequence(tokenStart, tokenEnd - 1).toString();
                        if (checkToken(token)) {
                            s.replace(tokenStart, tokenEnd, buildTokenSpan(token, null, true));
                            if (tokenChangeListener != null) {
                                tokenChangeListener.onTokenAdded(token);
                            }
                        } else {
                            // On rejection (empty, duplicate, too long or too many) only the
                            // separator is removed, so the typed text stays for editing.
                            s.replace(tokenEnd - 1, tokenEnd, "");
                        }
                    }
                }
                // a deleted token is restored when not selectable, otherwise reported as removed
                else {
                    // One section sign removed with nothing inserted means a whole token was
                    // deleted, for example by backspace.
                    if (previousText != null && previousText.length() == 1 &&
                            (previousText.charAt(0) == '\u00a7') &&
                            newCount == 0) {
                        if (previousSpan != null) {
                            // A selectable token reports its removal; a non-selectable one is put
                            // back at the cursor with the same span object, so the keyboard cannot
                            // delete it.
                            if (previousSpan.selectable) {
                                if (tokenChangeListener != null) {
                                    tokenChangeListener.onTokenRemoved(previousSpan.token, previousSpan.tag);
                                }
                            } else {
                                SpannableStringBuilder snb =
                                        new SpannableStringBuilder("\u00a7");
                                snb.setSpan(previousSpan, 0, 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                s.insert(selection, snb);
                            }
                        } else if (!isSeparator(previousText)) {
                            if (tokenTextChangeListener != null) {
                                tokenTextChangeListener.onTokenTextChange(
                                        s.subSequence(tokenStart, tokenEnd).toString());
                            }
                        }
                    } else if (!isSeparator(previousText)) {
                        if (tokenTextChangeListener != null) {
                            tokenTextChangeListener.onTokenTextChange(
                                    s.subSequence(tokenStart, tokenEnd).toString());
                        }
                    }
                }
            }

            // TextUtils.equals is false for null, so pure insertions count as non-separators and
            // are reported.
            private boolean isSeparator(CharSequence previousText) {
                return (TextUtils.equals(previousText, " ") ||
                        TextUtils.equals(previousText, "\n"));
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layout = getLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        Editable editable = getText();
        // super runs first so that the tap has already moved the cursor before the code checks
        // getSelectionEnd() for a span.
        boolean result = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: //按下
                downX = event.getX();
                downY = event.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // A move of at least the scaled paging touch slop on either axis marks the
                    // gesture as a drag.
                    int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
                    if (Math.abs(moveX - downX) >= touchSlop || Math.abs(moveY - downY) >= touchSlop) {
                        isDragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: //取消
            case MotionEvent.ACTION_UP: //弹起
                downX = 0;
                downY = 0;
                break;
        }

        // Only a tap on a focused field, at ACTION_UP, with the cursor placed on a token span, is
        // checked against the span views.
        if (!isDragging && isFocused()) {
            if (editable != null && layout != null && action == MotionEvent.ACTION_UP) {
                int cursor = getSelectionEnd();
                if (cursor != -1) {
                    if (editable.getSpans(cursor, cursor, TokenImageSpan.class).length > 0) {
                        int line = getLayout().getLineCount();

                        int touchX = (int) event.getX();
                        int touchY = (int) event.getY();
                        int scrollY = getScrollY();
                        for (int i = line - 1; i >= 0; i--) {
                            int y = getLayout().getLineTop(i) + getPaddingTop() - scrollY;
                            if (touchY > y) {
                                TokenImageSpan[] sps = editable.getSpans(getLayout().getLineStart
                                                (i),
                                        getLayout().getLineEnd(i), TokenImageSpan.class);
                                // Each span's hit rect is moved down to the line top and right by
                                // the summed measured widths of the spans before it in the array.
                                int left = 0;
                                for (TokenImageSpan span : sps) {
                                    Rect hitRect = span.getHitRect();
                                    hitRect.offset(left, y);
                                    if (hitRect.contains(touchX, touchY)) {
                                        // The click listener's answer replaces super's result as
                                        // the return value.
                                        result = span.measureView();
                                        break;
                                    }
                                    left += span.getViewWidth();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Drag state is cleared only after the click check, so the ACTION_UP that ends a drag
        // still sees isDragging.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event
                .getActionMasked() == MotionEvent.ACTION_UP) {
            isDragging = false;
        }
        return result;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Passes IME actions on to the listener; false means the action was not consumed.
        if (tokenActionListener != null) {
            return tokenActionListener.onEditorAction(textView, actionId, event);
        }
        return false;
    }

    public void setOnTokenChangeListener(OnTokenChangeListener tokenChangeListener) {
        this.tokenChangeListener = tokenChangeListener;
    }

    public void setOnTokenActionListener(TextView.OnEditorActionListener tokenActionListener) {
        this.tokenActionListener = tokenActionListener;
    }

    public void setOnTokenTextChangeListener(OnTokenTextChangeListener tokenTextChangeListener) {
        this.tokenTextChangeListener = tokenTextChangeListener;
    }

    public void setOnTokenClickListener(OnTokenClickListener tokenClickListener) {
        this.tokenClickListener = tokenClickListener;
    }

    /**
     * When false, both the input filter and checkToken accept everything.
     */
    private boolean needCheck = true;

    public void setNeedCheck(boolean check) {
        this.needCheck = check;
    }

    /**
     * When false, a space or newline never finishes a token.
     */
    private boolean supportSpace = true;

    public void setSupportSpace(boolean supportSpace) {
        this.supportSpace = supportSpace;
    }

    /**
     * Appends at the end without checkToken, so duplicates and limits are not enforced and
     * onTokenAdded is not fired. Tokens added with selectable false resist deletion through the
     * watcher.
     */
    public final void appendTokens(List<String> strings, boolean selectable) {
        for (String string : strings) {
            getText().append(buildTokenSpan(string, null, selectable));
        }
    }

    // each token is a single section sign carrying a TokenImageSpan
    private static int findTokenStart(CharSequence text, int cursor) {
        // Walks back to just after the nearest section sign before the cursor, or to 0; for "§ab"
        // with the cursor at 3 it returns 1.
        int i = cursor;
        while (i > 0 && text.charAt(i - 1) != '\u00a7') {
            i--;
        }
        return i;
    }

    /**
     * Returns the index of the first section sign at or after the cursor, or the length; for
     * "ab§c" with the cursor at 1 it returns 2.
     */
    private static int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while (i < len) {
            if (text.charAt(i) == '\u00a7') {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }

    private CharSequence buildTokenSpan(String token, Object tag, boolean selectable) {
        TokenImageSpan span = createTokenSpan(token, tag, selectable);
        SpannableStringBuilder ssb =
                new SpannableStringBuilder("\u00a7");
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span, so a span always
        // covers exactly its one character.
        ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public final int insertToken(CharSequence item) {
        return insertToken(item, null);
    }

    /**
     * Checks the token, then replaces the plain-text run around the cursor with it. Returns the
     * insert index, or -1 if the token is rejected or appended because there is no selection. For
     * "§ab" with the cursor at 3, range [1,3) is replaced and 1 is returned.
     */
    public final int insertToken(CharSequence item, Object tag) {
        if (TextUtils.isEmpty(item)) return -1;
        String token = item.toString();
        if (!checkToken(token)) {
            return -1;
        }

        Editable editable = getText();
        int selection = getSelectionStart();
        int tokenStart = findTokenStart(editable, selection);
        int tokenEnd = findTokenEnd(editable, selection);

        // With no selection the token goes to the end, and the method falls through to return -1.
        if (selection == -1) {
            editable.append(buildTokenSpan(token, tag, true));
        } else if (tokenStart == tokenEnd) {
            editable.insert(tokenStart, buildTokenSpan(token, tag, true));
            return tokenStart;
        } else if (tokenStart < tokenEnd) {
            editable.replace(tokenStart, tokenEnd, buildTokenSpan(token, tag, true));
            return tokenStart;
        }
        return -1;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setMaxTextLength(int maxTextLength) {
        this.maxTextLength = maxTextLength;
    }

    /**
     * Deletes the character under every span whose tag equals the given one; each delete runs the
     * watcher, which reports selectable tokens as removed and reinserts non-selectable ones at the
     * cursor.
     */
    public final void removeToken(Object tag) {
        if (tag == null) {
            return;
        }
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        Editable editable = getText();
        Object[] spans = editable.getSpans(0, getText().length(), TokenImageSpan.class);
        if (spans != null) {
            for (Object span : spans) {
                if (span instanceof TokenImageSpan) {
                    if (tag.equals(((TokenImageSpan) span).tag)) {
                        int start = getText().getSpanStart(span);
                        // A span already dropped from the text reports -1 as its start and is
                        // skipped.
                        if (start >= 0) {
                            getText().replace(start, start + 1, "");
                        }
                    }
                }

            }
        }
    }

    /**
     * The view is built now, and its width limit is the field's content width at the time of the
     * call.
     */
    private TokenImageSpan createTokenSpan(String item, Object tag, boolean selectable) {
        if (item == null)
            return null;
        View view = createTokenView(item, selectable);
        return new TokenImageSpan(view, item, tag, selectable, (int) getAvailableWidth());
    }

    private float getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Checks run in order: empty, duplicate, length, count; the first failure shows a toast and
     * returns false.
     */
    protected final boolean checkToken(String token) {
        if (!needCheck) {
            return true;
        }
        if (TextUtils.isEmpty(token)) {
            Toaster.showAltTextRes(getContext(),
                    R.string.toast_tag_name_can_not_empty, getContext());
            return false;
        }

        // getTokens rebuilds the shared list, so this compares against the spans currently in the
        // text.
        if (getTokens().contains(token)) {
            Toaster.showAltTextRes(getContext(),
                    R.string.toast_tag_name_duplicate, getContext());
            return false;
        }
        int textLength = UIUtils.getTextLength(token);

        if (textLength > maxTextLength) {
            Toaster.showAltText(getContext(), getContext().getString(
                    R.string
                            .toast_tag_name_too_long,
                            maxTextLength / 2, maxTextLength),
                    getContext());
            return false;
        }
        if (getTokenSize() >= maxSelectCount) {
            Toaster.showAltText(getContext(),
                    getResources().getString(R.string.toast_tag_size_too_much,
                            maxSelectCount),
                    getContext());
            return false;
        }
        return true;
    }

    /**
     * Returns the plain-text run around the cursor; when that run is empty it returns the whole
     * text with section signs removed. For "§ab§" with the cursor at 4 the run is empty, so "ab"
     * is returned.
     */
    public String getNonTokenInputText() {
        int cursor = getSelectionStart();
        int tokenStart = TokenSpanEditText.findTokenStart(getText(), cursor);
        int tokenEnd = TokenSpanEditText.findTokenEnd(getText(), cursor);
        if (tokenStart < 0 || tokenEnd <= 0 || tokenEnd <= tokenStart) {
            return getText() == null ? null : getText().toString().replaceAll("\u00a7", "");
        }
        return getText().subSequence(tokenStart, tokenEnd).toString();
    }

    /**
     * One list, shared and cleared by every getTokens call, so a list returned earlier changes on
     * the next call.
     */
    ArrayList<String> tokens = new ArrayList<>();

    /**
     * Lists the token string of each span, in the order getSpans returns them.
     */
    public ArrayList<String> getTokens() {
        tokens.clear();
        Editable editable = getText();
        Object[] spans = editable.getSpans(0, getText().length(), TokenImageSpan.class);
        if (spans != null) {
            for (Object item : spans) {
                if (item instanceof TokenImageSpan) {
                    tokens.add(((TokenImageSpan) item).token);
                }
            }
        }

        return tokens;
    }

    /**
     * Joins all tokens with commas and strips the trailing one; with no tokens the result is an
     * empty string.
     */
    public String getTokenString() {
        Editable editable = getText();
        Object[] spans = editable.getSpans(0, getText().length(), TokenImageSpan.class);
        if (spans != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object item : spans) {
                if (item instanceof TokenImageSpan) {
                    stringBuilder.append(((TokenImageSpan) item).token).append(",");
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    @SuppressLint("InflateParams")
    protected View createTokenView(String item, boolean selectable) {
        LinearLayout wrapper = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout
                .item_tag_to_add_wrapper, null);
        TextView tv_hit = (TextView) wrapper.findViewById(R.id.text_view);
        tv_hit.setBackgroundResource(R.drawable.rating_tag_pressed_item);
        tv_hit.setTextColor(getContext().getResources().getColor(R.color.white));
        tv_hit.setText(item);
        return wrapper;
    }

    public int getTokenSize() {
        TokenImageSpan[] spans = getText().getSpans(0, getText().length(), TokenImageSpan.class);
        if (spans != null) {
            return spans.length;
        }
        return 0;
    }

    /**
     * onTokenAdded fires when a typed separator finishes a token; onTokenRemoved fires when a
     * selectable token's character is deleted.
     */
    public interface OnTokenChangeListener {
        void onTokenAdded(String token);

        void onTokenRemoved(String token, Object tag);
    }

    public interface OnTokenClickListener {
        /**
         * The returned value becomes the result of onTouchEvent.
         */
        boolean onTokenClick(String token, Object tag, boolean selectable);
    }

    public interface OnTokenTextChangeListener {
        /**
         * Receives the current plain-text run around the cursor after each non-separator edit.
         */
        void onTokenTextChange(String conent);
    }

    /**
     * Inner class, so it reads the field's text and click listener directly.
     */
    public class TokenImageSpan extends ViewSpan {
        String token;

        public static String getTokenText(TokenImageSpan span) {
            return span.token;
        }
        Object tag;
        /**
         * When false, the watcher puts the token back whenever its character is deleted.
         */
        boolean selectable = true;
        /**
         * Reused by every getHitRect call; callers get this same object and offset it in place.
         */
        private Rect hitRect;

        public TokenImageSpan(View view, String token, Object tag, boolean selectable,
                              int maxWidth) {
            super(view, maxWidth);
            this.token = token;
            this.selectable = selectable;
            this.tag = tag;
            hitRect = new Rect();
        }

        /**
         * Passes the tap to the field's click listener with this token's data; returns false when
         * there is no listener or no text.
         */
        public final boolean measureView() {
            if (getText() == null) {
                return false;
            }
            if (tokenClickListener != null) {
                return tokenClickListener.onTokenClick(token, tag, selectable);
            }
            return false;
        }

        public final int getViewWidth() {
            return view.getMeasuredWidth();
        }

        /**
         * Gives the view's laid-out bounds with its padding removed, so taps on the padding miss.
         * A 100x40 view with 8px padding gives (8,8)-(92,32).
         */
        public final Rect getHitRect() {
            view.getHitRect(hitRect);
            hitRect.left += view.getPaddingLeft();
            hitRect.right -= view.getPaddingRight();
            hitRect.top += view.getPaddingTop();
            hitRect.bottom -= view.getPaddingBottom();
            return hitRect;
        }
    }
}
