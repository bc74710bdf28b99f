/*
 * Draws the end of a text as a small outlined label: a rounded stroke rectangle with the label
 * text inside, both in one color. buildLabeledText appends the label to the main text and covers
 * only the appended characters with a LabelSpan. getSize reserves width and line metrics for the
 * label, and draw paints the box and text at the position Android passes in. The span's own Paint
 * draws the outline, while the text uses the paint passed to draw.
 */
package com.talderex.frodo.subject.structure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.UIUtils;

public class LabelSpan extends ReplacementSpan {

    private final int cornerRadius;
    private final float textSize;
    private final int horizontalPadding, verticalPadding;
    private final int color;
    private final int strokeWidth;
    private final int marginLeft;
    private Paint paint;
    private RectF rect;

    public LabelSpan(int cornerRadius, int strokeWidth, int color, float textSize, int horizontalPadding, int verticalPadding, int marginLeft) {
        this.cornerRadius = cornerRadius;
        this.textSize = textSize;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.marginLeft = marginLeft;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        rect = new RectF();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is estimated as one textSize per character rather than measured. For example, 3
        // characters with textSize 27, padding 4, margin 12 and stroke 1 give 12 + 8 + 81 + 4 =
        // 105 pixels.
        int size = (int) (marginLeft + horizontalPadding * 2 + textSize * (end - start)) + strokeWidth * 4;
        final int actualTextSize = (int) textSize;
        // fm is non-null only when the layout asks for metrics; the label then claims textSize
        // above the baseline and nothing below it.
        if (fm != null) {
            fm.ascent = -actualTextSize;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final int originTextLineHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
        final float actualTextSize = textSize;

        final float labelWidth = actualTextSize * (end - start) + horizontalPadding * 2;
        final float labelHeight = actualTextSize + verticalPadding * 2 + 2 * strokeWidth;

        // top divided by one line's height counts the full lines above this one, and deltaHeight
        // is the remainder. Half of that remainder moves the label up before it is centred within
        // the original line height.
        int lines = top / (originTextLineHeight + paint.getFontMetricsInt().leading);
        int actualLineHeight = lines * (originTextLineHeight + paint.getFontMetricsInt().leading);
        int deltaHeight = top - actualLineHeight;

        float labelTop = top - deltaHeight / 2 + (originTextLineHeight - labelHeight) / 2;
        rect.left = x + marginLeft;
        rect.top = labelTop;
        rect.right = rect.left + labelWidth + 2 * strokeWidth;
        rect.bottom = rect.top + labelHeight;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.paint);

        // The text paint is resized to textSize before its metrics are read for centring.
        paint.setTextSize(actualTextSize);
        paint.setColor(color);
        // Because ascent is negative, this centres the glyphs vertically. For a 30 px box with
        // ascent -25 and descent 7, the baseline lands 24 px below the box top.
        int actualTextHeight = paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent;
        float spaceHeight = rect.height() - actualTextHeight;
        float textY = labelTop + spaceHeight / 2.0f;
        canvas.drawText(text, start, end, x + marginLeft + horizontalPadding + strokeWidth, textY, paint);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTextSize(textSize);
        ds.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(textSize);
    }

    /**
     * Returns text unchanged when there is no label. Otherwise the label follows text with no
     * separator, and the 6 dp margin makes the gap; padding is 2 dp across and 1 dp down, with a
     * 0.5 dp outline and 9 sp text.
     */
    public static CharSequence buildLabeledText(Context context, String text, String labelText) {
        if (TextUtils.isEmpty(labelText)) {
            return text;
        }
        int color = SubjectInfoUtils.getThemeColor(context, R.attr.info_header_subtitle_color);
        int stroke = UIUtils.dp2px(context, 1.0f);
        int radius = UIUtils.dp2px(context, 2.0f);
        int margin = UIUtils.dp2px(context, 6.0f);
        int strokeWidth = UIUtils.dp2px(context, 0.5f);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                context.getResources().getDisplayMetrics());

        SpannableString ss = new SpannableString(text + labelText);
        LabelSpan span = new LabelSpan(radius, strokeWidth, color, textSize,
                stroke * 2, stroke, margin);
        // The span covers exactly the last labelText.length() characters, which are the appended
        // label.
        ss.setSpan(span, ss.length() - labelText.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
