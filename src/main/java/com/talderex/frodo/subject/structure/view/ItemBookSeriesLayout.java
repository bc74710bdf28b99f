/*
 * A LinearLayout holder for a book series row with three cover images, a title, an info line and a
 * count, all public so that callers set them directly.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ItemBookSeriesLayout extends LinearLayout {

    /**
     * R is written fully qualified throughout because this file does not import it.
     */
    @BindView(com.talderex.frodo.subject.R.id.count)
    public TextView count;

    @BindView(com.talderex.frodo.subject.R.id.image0)
    public ImageView img0;

    @BindView(com.talderex.frodo.subject.R.id.image1)
    public ImageView img1;

    @BindView(com.talderex.frodo.subject.R.id.image2)
    public ImageView img2;

    @BindView(com.talderex.frodo.subject.R.id.info)
    public TextView info;

    @BindView(com.talderex.frodo.subject.R.id.title)
    public TextView title;

    public ItemBookSeriesLayout(Context context) {
        super(context);
    }

    public ItemBookSeriesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fields are filled only once inflation from XML finishes; a layout built in code and
     * never inflated keeps them null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }
}
