/*
 * A ConstraintLayout ad item with a title and three CircleImageView slots, which ButterKnife binds
 * by id once its layout XML has been inflated.
 */
package com.talderex.frodo.baseproject.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talderex.frodo.baseproject.view.CircleImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

/**
 * Ad item with a title and a row of three images. FeedAdItemParent fills it.
 */
public class FeedAdItemView2 extends ConstraintLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.img0)
    CircleImageView img0;
    @BindView(R.id.img1)
    CircleImageView img1;
    @BindView(R.id.img2)
    CircleImageView img2;

    public FeedAdItemView2(Context context) {
        super(context);
    }

    public FeedAdItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids resolve only after the layout's children have been inflated.
        ButterKnife.bind(this, this);
    }
}
