/*
 * A horizontal row showing a cover image, a title and a rating block. Its views are bound in
 * onFinishInflate, so it must be inflated from XML before loadCover or bindData is called.
 * bindData always switches the row to rating mode, hiding the info and account texts.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;

public class HorizontalItemLayout extends RelativeLayout {

    @BindView(com.talderex.frodo.subject.R.id.cover)
    public ImageView cover;
    @BindView(com.talderex.frodo.subject.R.id.title)
    public TextView title;
    @BindView(com.talderex.frodo.subject.R.id.info)
    public TextView info;
    @BindView(com.talderex.frodo.subject.R.id.rating_container)
    public ItemRatingLayout ratingLayout;
    @BindView(com.talderex.frodo.subject.R.id.has_douban_account)
    public TextView hasDoubanAccout;
    @BindView(com.talderex.frodo.subject.R.id.mark_done)
    MarkAndDoneLayout markAndDoneLayout;

    public HorizontalItemLayout(Context context) {
        super(context);
    }

    public HorizontalItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only on XML inflation; a view created with the one-argument constructor keeps null
        // fields.
        ButterKnife.bind(this, this);
    }

    public final void loadCover(String imageUrl) {
        // Loads the image through SubjectInfoUtils.loadInfoBackground into the cover view.
        SubjectInfoUtils.loadInfoBackground(imageUrl, cover);
    }

    /**
     * Shows the name and hands the rating to ItemRatingLayout. The info and account texts are
     * hidden on every call, so any earlier visibility is overridden.
     */
    public final void bindData(String name, Rating rating) {
        title.setText(name);
        info.setVisibility(GONE);

        ratingLayout.setVisibility(VISIBLE);
        hasDoubanAccout.setVisibility(GONE);
        ratingLayout.bindRating(rating);
    }
}
