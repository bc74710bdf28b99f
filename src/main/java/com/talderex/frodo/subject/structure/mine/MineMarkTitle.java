package com.talderex.frodo.subject.structure.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.utils.UIUtils;

/**
 * The title line of a "mine" row: a type icon, the title, a subtitle (e.g. when it was marked) and
 * an edit button at the end.
 */
public class MineMarkTitle extends LinearLayout {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public ImageView edit;

    public MineMarkTitle(Context context) {
        this(context, null);
    }

    public MineMarkTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = UIUtils.dp2px(context, 6);
        addView(title, titleParams);
        subtitle = new TextView(context);
        LayoutParams subtitleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        subtitleParams.leftMargin = UIUtils.dp2px(context, 6);
        addView(subtitle, subtitleParams);
        edit = new ImageView(context);
        addView(edit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    /** A round dot of the color, used as the icon of review and annotation rows. */
    public Drawable createIconDrawable(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = UIUtils.dp2px(getContext(), 10);
        dot.setSize(size, size);
        return dot;
    }
}
