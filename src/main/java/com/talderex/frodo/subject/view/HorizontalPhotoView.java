/*
 * Custom view that shows one celebrity as an image with a name, extra info and an account line,
 * built from the item_celebrity_view layout.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.celebrity.Celebrity;

public class HorizontalPhotoView extends RelativeLayout {

    /** The celebrity this view shows, set by the adapter that binds it. */
    public Celebrity celebrity;

    @BindView(R.id.imageView)
    public ImageView mImage;

    @BindView(R.id.name)
    public TextView mName;

    @BindView(R.id.other_info)
    public TextView mOtherInfo;

    @BindView(R.id.has_douban_account)
    public TextView mHasDoubanAccount;


    public HorizontalPhotoView(Context context) {
        super(context);
        // Inflated with attachToRoot true, so the layout's views become children of this view;
        // this must happen before binding can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_celebrity_view, this, true);
        // Binds the annotated fields, with this view as both the target and the source of the
        // lookups.
        ButterKnife.bind(this, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
