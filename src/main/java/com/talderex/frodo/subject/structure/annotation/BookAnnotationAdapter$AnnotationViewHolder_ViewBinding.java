/*
 * Binds the eight widget fields of an annotation row holder to views found in its item layout, and
 * clears them again on unbind. The constructor stores the holder first, and unbind then nulls
 * every field; unbind works once only.
 */
package com.talderex.frodo.subject.structure.annotation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.template.CommonArticleView;
import com.talderex.frodo.subject.R;

public class BookAnnotationAdapter$AnnotationViewHolder_ViewBinding implements Unbinder {
    private BookAnnotationAdapter.AnnotationViewHolder target;

    public BookAnnotationAdapter$AnnotationViewHolder_ViewBinding(BookAnnotationAdapter.AnnotationViewHolder target,
            View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing from the source
        // view or the view has another type, so the row layout must contain all eight ids.
        target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", LinearLayout.class);
        target.mLargeImage = Utils.findRequiredViewAsType(source, R.id.image_large, "field 'mLargeImage'", ImageView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mName'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
        target.ugcCount = Utils.findRequiredViewAsType(source, R.id.ugc_count, "field 'ugcCount'", TextView.class);
        target.articleView = Utils.findRequiredViewAsType(source, R.id.article_layout, "field 'articleView'", CommonArticleView.class);
    }

    @Override
    public void unbind() {
        BookAnnotationAdapter.AnnotationViewHolder target = this.target;
        // A second unbind finds target already null and throws here. The reference is dropped
        // before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemLayout = null;
        target.mLargeImage = null;
        target.mAvatar = null;
        target.mName = null;
        target.mRatingBar = null;
        target.mCreateTime = null;
        target.ugcCount = null;
        target.articleView = null;
    }
}
