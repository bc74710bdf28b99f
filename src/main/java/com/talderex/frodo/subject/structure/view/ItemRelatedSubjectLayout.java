/*
 * A LinearLayout row for a related subject, holding a cover, a labelled title, an info line and a
 * nested ItemRatingLayout that is exposed so callers can call bindRating on it. Cover loading and
 * title styling are handed to SubjectInfoUtils.loadInfoBackground and LabelSpan.buildLabeledText.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.structure.LabelSpan;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;

public class ItemRelatedSubjectLayout extends LinearLayout {

    /**
     * cover and title are package-private, so code outside this package reaches them only through
     * setCover and setTitle.
     */
    @BindView(com.talderex.frodo.subject.R.id.cover)
    ImageView cover;

    @BindView(com.talderex.frodo.subject.R.id.info)
    public TextView info;

    @BindView(com.talderex.frodo.subject.R.id.rating_container)
    public ItemRatingLayout ratingLayout;

    @BindView(com.talderex.frodo.subject.R.id.title)
    TextView title;

    public ItemRelatedSubjectLayout(Context context) {
        super(context);
    }

    public ItemRelatedSubjectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public final void setCover(String coverUrl) {
        SubjectInfoUtils.loadInfoBackground(coverUrl, cover);
    }

    /**
     * The rating string goes to LabelSpan.buildLabeledText together with the title, and the result
     * replaces the title text; ratingLayout is not touched here.
     */
    public void setTitle(String title, String rating) {
        this.title.setText(LabelSpan.buildLabeledText(getContext(), title, rating));
    }
}
