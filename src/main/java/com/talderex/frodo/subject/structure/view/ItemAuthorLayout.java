/*
 * A card whose four child views ButterKnife looks up by id once inflation from XML ends. The
 * fields stay null until onFinishInflate has run, so callers may use them only on an inflated
 * instance.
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
 * A card of the subject page's authors row: an author's cover, role, name and info.
 */
public class ItemAuthorLayout extends RelativeLayout {
    @BindView(R.id.cover)
    public ImageView cover;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.sub_title)
    public TextView subTitle;
    @BindView(R.id.info)
    public TextView info;

    public ItemAuthorLayout(Context context) {
        super(context);
    }

    public ItemAuthorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, not in the constructors, because the children from the layout file
        // exist only once inflation finishes.
        ButterKnife.bind(this);
    }
}
