/*
 * Draws a short text label as a filled, rounded rectangle inside styled text, in place of the
 * spanned characters. The constructor converts fixed dp and sp sizes to pixels and measures the
 * label to set the tag width. initPaints then builds the three paints from the current fields.
 * getSize reports the width plus trailing spacing and stroke, and draw places the box against the
 * host line's font metrics before centring the label inside it. Each setter changes a field and
 * rebuilds the paints, and draw reads tag height and corner radius directly, so changes show on
 * the next draw.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;

public class TagTextSpan extends ReplacementSpan {
    private Context appContext;
    private String text;
    /**
     * Blank space to the right of the tag: counted in getSize but never painted.
     */
    private float spacing;
    private float strokeWidth;
    private float tagWidth;
    private float tagHeight;
    private float cornerRadius;
    private int backgroundColor;
    private int textColor;
    private float textSize;
    private int strokeColor;

    private Paint backgroundPaint;
    private Paint textPaint;
    private Paint borderPaint;

    /**
     * Empty or null text returns with empty text and paints only, so every float stays 0 and
     * getSize reports 0.
     */
    public TagTextSpan(Context context, int backgroundColor, String text) {
        if (TextUtils.isEmpty(text)) {
            this.text = "";
            initPaints();
            return;
        }
        this.appContext = context.getApplicationContext();
        this.backgroundColor = backgroundColor;
        this.text = text;
        this.tagHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, appContext.getResources().getDisplayMetrics());
        this.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, appContext.getResources().getDisplayMetrics());
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, appContext.getResources().getDisplayMetrics());
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, appContext.getResources().getDisplayMetrics());
        this.textColor = Res.getColor(R.color.white);
        this.strokeColor = Res.getColor(R.color.transparent);
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.34f, appContext.getResources().getDisplayMetrics());

        // A label of two or more characters gets 4dp of padding on each side of its measured
        // bounds, and a single character gets a square box. At density 2, a label measuring 20px
        // is 2*8+20 = 36px wide, while a single character is 32px wide, the tag height.
        if (text.length() > 1) {
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(this.textSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, appContext.getResources().getDisplayMetrics());
            this.tagWidth = 2 * padding + rect.width();
        } else {
            this.tagWidth = this.tagHeight;
        }

        initPaints();
    }

    /**
     * Rebuilds every paint from the fields, so it must run after any field it reads has changed.
     * The text paint centres horizontally, which is why draw passes the tag's midpoint as x.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(strokeColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * padding is in pixels here, unlike the dp padding the constructor uses. Single-character tags
     * keep their square width.
     */
    public final void updateWidth(int padding) {
        if (this.text.length() > 1) {
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(this.textSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            this.tagWidth = 2 * padding + rect.width();
        }
    }

    public final void resetSpacing(int spacing) {
        this.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, appContext.getResources().getDisplayMetrics());
    }

    public final void setTextColor(int color) {
        this.textColor = color;
        initPaints();
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
        initPaints();
    }

    public final void setTagHeight(int tagHeight) {
        this.tagHeight = tagHeight;
        initPaints();
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        initPaints();
    }

    public final void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        initPaints();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width reserved in the line, truncated to int: with the numbers above, 36 + 8 + 0.68
        // gives 44.
        return (int) (tagWidth + spacing + strokeWidth);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetrics paintFontMetrics = paint.getFontMetrics();
        float tagTopY;
        // Centres the box in the ascent-to-descent band of the host paint: with ascent -20,
        // descent 5 and tag height 16, it starts 4.5px below top. When top is not positive, the
        // gap between the font's top and its ascent is added as well, so top -24 and ascent -20
        // add 4px.
        if(top > 0) {
            tagTopY = top + (paintFontMetrics.descent - paintFontMetrics.ascent - tagHeight) / 2;
        } else {
            tagTopY = top + paintFontMetrics.ascent - paintFontMetrics.top + (paintFontMetrics.descent - paintFontMetrics.ascent - tagHeight) / 2;
        }

        // Keeps the box from starting above the canvas.
        if(tagTopY < 0) {
            tagTopY = 0;
        }
        // The box starts strokeWidth to the right of x, matching the stroke width added in
        // getSize.
        RectF rectF = new RectF(x + strokeWidth, tagTopY, x + tagWidth + strokeWidth, tagTopY + tagHeight);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
        // The border is drawn over the fill on the same rect; its default colour is transparent.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Centres the text's full top-to-bottom box in the tag. fm.top is negative, so subtracting
        // it moves the baseline down from the box top. With tag height 32, top -22 and bottom 6,
        // the offset is 2 + 22 = 24.
        float offset = (tagHeight - textHeight) / (float)2 - fontMetrics.top;
        float baseLine = tagTopY + offset;
        canvas.drawText(this.text, x + tagWidth / 2, baseLine, textPaint);
    }
}
