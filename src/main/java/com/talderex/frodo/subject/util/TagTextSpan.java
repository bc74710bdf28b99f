/*
 * Draws a short tag inline in text as a filled, rounded box with centred text. The constructor
 * converts fixed dp and sp sizes to pixels, measures the tag to fix the box width and builds the
 * three paints. getSize reports that width to the text layout, and draw paints the box, border and
 * label at the position the layout gives. The colour setters rebuild every paint so that the
 * paints follow the current fields.
 */
package com.talderex.frodo.subject.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.talderex.frodo.subject.R;

public class TagTextSpan extends ReplacementSpan {

    private String text;
    private Paint backgroundPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private int textColor;
    private int borderColor;
    private int backgroundColorRes;
    private float borderWidth;
    private Context context;
    private float spanWidth;
    private float paddingVertical;
    public float radius;
    public float textSize;
    public float height;

    public TagTextSpan(Context context, int bgColorRes, String tagName) {
        // An empty or null tag leaves every field at its default, including a null context and
        // null paints, so initPaints and the colour setters need a span built with a non-empty
        // tag.
        if (!TextUtils.isEmpty(tagName)) {
            this.context = context.getApplicationContext();
            backgroundColorRes = bgColorRes;
            text = tagName;
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.context.getResources()
                    .getDisplayMetrics());
            paddingVertical = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.context
                    .getResources().getDisplayMetrics());
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.context.getResources()
                    .getDisplayMetrics());
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, this.context.getResources()
                    .getDisplayMetrics());
            textColor = this.context.getResources().getColor(R.color.white);
            borderColor = this.context.getResources().getColor(R.color.transparent);
            borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.34f, this.context
                    .getResources().getDisplayMetrics());
            // Tags of two or more characters get their measured width plus 4dp on each side; a
            // single character gets a square as wide as the 16dp height. At density 2, text bounds
            // 30px wide give 30 + 2 * 8 = 46px.
            if (tagName.length() > 1) {
                Rect bounds = new Rect();
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                paint.getTextBounds(tagName, 0, tagName.length(), bounds);
                float paddingHorizontal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.context
                        .getResources().getDisplayMetrics());
                spanWidth = bounds.width() + paddingHorizontal * 2;
            } else {
                spanWidth = height;
            }
            initPaints();
        }
    }

    /**
     * The background colour is resolved from its resource id here, while the text and border
     * colours are already colour ints.
     */
    public void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(backgroundColorRes));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setTextColor(@ColorInt int color) {
        textColor = color;
        initPaints();
    }

    public final void setBorderColor(@ColorInt int color) {
        borderColor = color;
        initPaints();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reported width is the box width plus the vertical padding and the border width,
        // because draw starts the box at x plus borderWidth; fm is left unchanged.
        return (int) (spanWidth + paddingVertical + borderWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A span built with an empty tag has no paints and draws nothing.
        if (TextUtils.isEmpty(this.text)) {
            return;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // The box top goes where text in the line's paint would start above bottom, clamped at
        // zero.
        float textTop = bottom - textHeight;
        float offsetY = textTop < 0 ? 0 : textTop;

        RectF rect = new RectF(x + borderWidth, offsetY, x + spanWidth + borderWidth, offsetY + height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        Paint.FontMetrics bFontMetrics = textPaint.getFontMetrics();
        float baseTextHeight = bFontMetrics.bottom - bFontMetrics.top;
        // The text's top-to-bottom height is centred in the box, and subtracting top turns that
        // top edge into a baseline. With height 32, top -24 and bottom 6, this gives (32 - 30) / 2
        // + 24 = 25.
        float baseTextTop = (height - baseTextHeight) / 2.0f - bFontMetrics.top;
        float baseTextY = baseTextTop + offsetY;
        canvas.drawText(this.text, x + spanWidth / 2.0f, baseTextY, textPaint);
    }
}
