/*
 * A FrameLayout that inflates the global tag header layout into itself and binds its background
 * and title views with ButterKnife, so both are usable as soon as the constructor returns.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

public class GlobalTagHeaderView extends FrameLayout {

    private Context context;
    @BindView(R.id.header_bg)
    View mHeaderBg;
    @BindView(R.id.title)
    public TextView mTitle;
    public boolean selected = false;

    public GlobalTagHeaderView(Context context) {
        this(context, null);
    }

    public GlobalTagHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalTagHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing true attaches the inflated views as children of this FrameLayout, which is where
        // ButterKnife then looks them up.
        LayoutInflater.from(this.context).inflate(R.layout.layout_global_tag_header_view, this, true);
        ButterKnife.bind(this, this);
    }
}
