/*
 * Shortens the text of an AutoLinkTextView so that what fits within maxLines or the measured
 * height ends with a colored "...全文" hint followed by the last tailLength characters of the full
 * text. The full text is held in originalText. Each onMeasure first restores it with setText and
 * measures. If the layout overflows, it then rebuilds the shown text from a prefix plus the hint
 * plus the tail. setTextSelf and appendSelf raise updatingText around their own writes, so setText
 * does not replace originalText with the shortened copy.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.talderex.frodo.baseproject.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EllipsizeAutoLinkTextView extends AutoLinkTextView {

    private static final String SUFFIX = "...";
    private static final String MORE = "全文";
    /**
     * Full text as last set from outside. onMeasure puts it back before every measure, so
     * truncation starts from the complete text each time.
     */
    private CharSequence originalText;
    private CharSequence moreHint;
    private int tailLength;
    /**
     * True only while this class writes its shortened text, telling setText to leave originalText
     * alone.
     */
    private boolean updatingText;
    /**
     * Whether the last measured width spec was EXACTLY. When true, setText requests a new layout
     * so the new text gets truncated again.
     */
    private boolean exactWidth;
    private boolean ellipsizeEnabled = true;
    /**
     * Mirrors the value passed to setMaxLines. At 0, the default, only the height test in
     * onMeasure can trigger truncation.
     */
    private int maxLines;

    public EllipsizeAutoLinkTextView(Context context) {
        this(context, null);
    }

    public EllipsizeAutoLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizeAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hint is built once and colored across its whole length, so the appended hint stands
        // apart from the body text.
        SpannableStringBuilder ssb = new SpannableStringBuilder(SUFFIX + MORE);
        int color = ContextCompat.getColor(context, R.color.douban_green);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        ssb.setSpan(fcs, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moreHint = ssb;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Skips the superclass call when the limit is unchanged.
        if (this.maxLines != maxLines) {
            super.setMaxLines(maxLines);
            this.maxLines = maxLines;
        }
    }

    public void setEnableEllipsize(boolean enableEllipsize) {
        this.ellipsizeEnabled = enableEllipsize;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A previous pass may have left a shortened copy in the view, so the full text is restored
        // before measuring. This goes through setText with updatingText false, which refreshes
        // originalText from getText().
        setText(originalText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Recorded after super.onMeasure and before the early return, so it is tracked even when
        // ellipsizing is off.
        exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        if (!ellipsizeEnabled) {
            return;
        }

        try {
            Layout layout = getLayout();
            // Cut the text so that the last visible line ends with the "more" hint and the tail
            if (layout != null && ((layout.getLineCount() > maxLines && maxLines > 0)
                    || layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop())) {
                CharSequence text = originalText;

                // Empty when tailLength is 0, so then only the hint is appended.
                CharSequence tail = text.subSequence(text.length() - tailLength, text.length());

                int width = layout.getWidth() - getPaddingLeft() - getPaddingRight();
                int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

                // Counts the lines whose bottom fits within the content height. For example, with
                // height 100 and line bottoms 40, 80 and 120, the loop stops at the third line and
                // lines is 2.
                int lines = 0;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (height < layout.getLineBottom(i)) {
                        break;
                    }
                    lines = i + 1;
                }
                int index = Math.max(1, lines) - 1;

                int widthOfLastLine = (int) layout.getLineWidth(index);
                int endOfLastLine = layout.getLineEnd(index);
                int startOfLastLine = layout.getLineStart(index);

                String textOfLastLine = text.subSequence(startOfLastLine,
                        Math.min(text.length(), endOfLastLine)).toString();
                // Pixel width that the hint and the tail need, plus one pixel to cover the
                // truncation of the float widths.
                int widthToHideInLastLine = (int) (Layout.getDesiredWidth(moreHint, getPaint())
                        + Layout.getDesiredWidth(tail, getPaint())) + 1;
                // A last line holding only whitespace is dropped entirely, and the hint and tail
                // start where that line began.
                if (textOfLastLine.trim().length() == 0) {
                    CharSequence output = text.subSequence(0, startOfLastLine);
                    setTextSelf(output);
                    appendSelf(moreHint);
                    appendSelf(tail);
                } else if (widthOfLastLine + widthToHideInLastLine > width) {
                    // Overflow in pixels that must be trimmed from the line's end. For example, a
                    // 300 px line, 60 px of hint and tail, and a 320 px content width give 40.
                    int charsToBeRemovedFromEnd = (widthOfLastLine + widthToHideInLastLine) - width;

                    CharSequence output = text.subSequence(0, endOfLastLine);
                    int widthRemoved = 0;
                    int realLength;

                    if (TextUtils.isEmpty(output)) {
                        realLength = 0;
                    } else {
                        SpannableStringBuilder str = SpannableStringBuilder.valueOf(output);
                        // Ranges of every character style in the kept text, so a cut never lands
                        // inside a styled span such as a link.
                        CharacterStyle[] characterStyles = str.getSpans(0, str.length(), CharacterStyle.class);
                        List<Range<Integer>> ranges;
                        if (characterStyles == null || characterStyles.length == 0) {
                            ranges = Collections.emptyList();
                        } else {
                            ranges = new ArrayList<>();
                            for (CharacterStyle c : characterStyles) {
                                ranges.add(new Range<>(str.getSpanStart(c), str.getSpanEnd(c)));
                            }
                        }
                        int codeCount = output.length();
                        String content = output.toString();
                        int codePointCount = content.codePointCount(0, output.length());
                        // Steps back one code point at a time, so surrogate pairs are never split.
                        // After each step it measures the removed suffix, stopping once that
                        // suffix covers the overflow or nothing is left.
                        do {
                            if (codePointCount <= 0 || charsToBeRemovedFromEnd <= widthRemoved) {
                                break;
                            }
                            codePointCount--;
                            int offsetByCodePoints = content.offsetByCodePoints(0, codePointCount);
                            Range<Integer> range = findRangeAt(ranges, offsetByCodePoints);
                            // If the cut point falls inside a styled span, the cut jumps to the
                            // span's start, so the whole span is removed.
                            if (range != null) {
                                codePointCount = content.codePointCount(0, range.lower);
                            }
                            widthRemoved = (int) Layout.getDesiredWidth(output.subSequence(content.offsetByCodePoints(0, codePointCount),
                                    output.length()), getPaint());
                        } while (true);
                        // Number of UTF-16 chars to drop from the end of the last line.
                        realLength = codeCount - content.offsetByCodePoints(0, codePointCount);
                    }

                    output = text.subSequence(0, endOfLastLine - realLength);
                    setTextSelf(output);
                    appendSelf(moreHint);
                    appendSelf(tail);
                } else {
                    // The hint fits on the last line, so only trailing newline, carriage return
                    // and tab characters are dropped before it.
                    int endOffset = endOfLastLine - countTrailingWhitespace(textOfLastLine);
                    CharSequence output = text.subSequence(0, endOffset);
                    setTextSelf(output);
                    appendSelf(moreHint);
                    appendSelf(tail);
                }
            }
        } catch (Exception e) {
            // Any failure is printed, and the view keeps whatever text had been set up to that
            // point.
            e.printStackTrace();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only writes from outside this class update the stored full text.
        if (!updatingText) {
            originalText = getText();
        }
        if (exactWidth) {
            requestLayout();
        }
    }

    private void setTextSelf(CharSequence text) {
        updatingText = true;
        setText(text);
        updatingText = false;
    }

    private void appendSelf(CharSequence me) {
        updatingText = true;
        append(me);
        updatingText = false;
    }


    /**
     * Counts only newline, carriage return and tab at the end of s, not spaces. For example,
     * "ab\n\t" gives 2, and "ab \n" gives 1.
     */
    private static int countTrailingWhitespace(String s) {
        int whitespaceCount = 0;
        if (TextUtils.isEmpty(s)) {
            return 0;
        } else {
            char[] c = s.toCharArray();
            for (int i = 0; i < c.length; i++) {
                char ch = c[c.length - 1 - i];
                if (ch == '\n' || ch == '\r' || ch == '\t') {
                    whitespaceCount++;
                } else {
                    break;
                }
            }
        }
        return whitespaceCount;
    }

    /**
     * Returns the first range holding offset, or null when none does or the list is empty.
     */
    private static Range<Integer> findRangeAt(List<Range<Integer>> ranges, int offset) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        } else {
            for (Range<Integer> range : ranges) {
                if (range.contains(offset)) {
                    return range;
                }
            }
        }
        return null;
    }

    /**
     * Span bounds as a half-open range. The constructor rejects a lower bound greater than the
     * upper one.
     */
    public static final class Range<T extends Comparable<? super T>> {
        final T lower;
        private final T upper;

        public Range(T lower, T upper) {
            this.lower = lower;
            this.upper = upper;
            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        public final boolean contains(T value) {
            // Half-open: the start is included and the end is not. So for a span 3 to 7, offset 7
            // is outside it.
            return value.compareTo(lower) >= 0 && value.compareTo(upper) < 0;
        }
    }
}
