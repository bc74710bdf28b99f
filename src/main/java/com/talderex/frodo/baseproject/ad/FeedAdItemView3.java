/*
 * A ConstraintLayout ad item with a title, an info line and an image, which ButterKnife binds by
 * id once its layout XML has been inflated.
 */
package com.talderex.frodo.baseproject.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

/**
 * Ad item with a title, a line of text and one image beside them. FeedAdItemParent fills it.
 */
public class FeedAdItemView3 extends ConstraintLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.image)
    ImageView image;

    public FeedAdItemView3(Context context) {
        super(context);
    }

    public FeedAdItemView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids resolve only after the layout's children have been inflated.
        ButterKnife.bind(this, this);
    }
}
