/*
 * A foreground colour span that also fakes bold, removes underline and, when built with a context,
 * sets the text size from sp.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

//自定义ForegroundColorSpan
public class CustomTextSpan extends ForegroundColorSpan {

    private Context mContext;
    private int mColor;
    private int mTextSize;

    /**
     * Only the three-argument constructor sets the context and size that updateDrawState
     * reads.
     */
    public CustomTextSpan(int color) {
        super(color);
        mColor = color;
    }

    public CustomTextSpan(Context context, int color, int textSizeSp) {
        super(color);
        mContext = context;
        mColor = color;
        mTextSize = textSizeSp;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mColor);
        if (mContext != null) {
            // sp becomes pixels through the display metrics; for example, 14 sp at a scale factor
            // of 2 draws at 28 px.
            tp.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                    mContext.getResources().getDisplayMetrics()));
        }
        tp.setUnderlineText(false);
        tp.setFakeBoldText(true);
    }
}
