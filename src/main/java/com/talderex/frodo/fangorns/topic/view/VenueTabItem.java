/*
 * Tab item whose icon and text views are bound when inflation finishes. The text can be set only
 * after that.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class VenueTabItem extends FrameLayout {

    @BindView(com.talderex.frodo.fangorns.topic.R.id.tab_icon)
    ImageView mTabIcon;
    @BindView(com.talderex.frodo.fangorns.topic.R.id.tab_text)
    TextView mTabText;

    public VenueTabItem(Context context) {
        super(context);
    }

    public VenueTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    /**
     * Before onFinishInflate binds the views, mTabText is null and this call throws.
     */
    public void setText(String string) {
        mTabText.setText(string);
    }
}
