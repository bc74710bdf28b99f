/*
 * Title text view that caps text at two lines, ends overflow with an ellipsis, uses a 1.2
 * line-spacing multiplier and takes a gray color from resources. setTitle only sets the text.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talderex.frodo.utils.Res;

public class CommonTitleView extends AppCompatTextView {

    public CommonTitleView(Context context) {
        this(context, null, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor applies the two-line, end-ellipsized, gray styling. The one-argument
     * constructor and the two-argument one both reach it.
     */
    public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        // The first argument adds 0 extra pixels, and the second scales the line height by 1.2.
        setLineSpacing(0,1.2f);
        setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray));
    }

    public void setTitle(String title) {
        // Sets the text with no further styling, so the constructor's limits and color stay in
        // effect.
        setText(title);
    }

    public void setColor(int red) {
        int color = getContext().getResources().getColor(red);
    }
}
