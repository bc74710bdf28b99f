/*
 * A ConstraintLayout ad item whose title and image children are bound by ButterKnife once its
 * layout XML has been inflated.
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
 * Ad item with a title and one image. FeedAdItemParent fills it.
 */
public class FeedAdItemView1 extends ConstraintLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.image)
    ImageView image;

    public FeedAdItemView1(Context context) {
        super(context);
    }

    public FeedAdItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so this is the first point where their
        // ids resolve.
        ButterKnife.bind(this, this);
    }
}
