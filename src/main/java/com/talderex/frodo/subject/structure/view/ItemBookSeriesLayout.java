package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Book series row showing a title, info text, a count and three images. Its fields are bound only
 * in onFinishInflate, so they stay null for views built in code.
 */
public class ItemBookSeriesLayout extends LinearLayout {

    @BindView
    public TextView count;

    @BindView
    public ImageView img0;

    @BindView
    public ImageView img1;

    @BindView
    public ImageView img2;

    @BindView
    public TextView info;

    @BindView
    public TextView title;

    public ItemBookSeriesLayout(Context context) {
        super(context);
    }

    public ItemBookSeriesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }
}
