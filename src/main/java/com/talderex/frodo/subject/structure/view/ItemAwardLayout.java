/*
 * A card whose cover, title and info fields ButterKnife fills in onFinishInflate from children
 * that the layout file provides. If the card is built with the one-argument constructor and never
 * inflated, the fields stay null.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;

/**
 * A card of the subject page's awards row: a ceremony's cover, title and the award line.
 */
public class ItemAwardLayout extends RelativeLayout {
    @BindView(R.id.cover)
    public ImageView cover;
    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.info)
    public TextView info;

    public ItemAwardLayout(Context context) {
        super(context);
    }

    public ItemAwardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Comes after super.onFinishInflate, so the children are in place when their ids are
        // looked up.
        ButterKnife.bind(this);
    }
}
