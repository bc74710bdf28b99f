/*
 * Binds the rating overlay's cover, title, rating bar, score text and two tap areas from the
 * source view into its fields. unbind nulls all six fields and marks the binding as cleared.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class RatingToolbarOverlayView_ViewBinding implements Unbinder {
    private RatingToolbarOverlayView target;

    public RatingToolbarOverlayView_ViewBinding(RatingToolbarOverlayView target, View source) {
        this.target = target;
        // The cover must be a CircleImageView and the rating bar must be a RatingBar; a missing id
        // or another view type makes the lookup fail.
        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", CircleImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
        target.mRatingText = Utils.findRequiredViewAsType(source, R.id.rating_text, "field 'mRatingText'", TextView.class);
        // The two tap areas are looked up without a type check, because their fields are plain
        // Views.
        target.mCoverLayout = Utils.findRequiredView(source, R.id.cover_layout, "field 'mCoverLayout'");
        target.mSubjectLayout = Utils.findRequiredView(source, R.id.subject_layout, "field 'mSubjectLayout'");
    }

    @Override
    public void unbind() {
        RatingToolbarOverlayView target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mCover = null;
            target.mTitle = null;
            target.mRatingBar = null;
            target.mRatingText = null;
            target.mCoverLayout = null;
            target.mSubjectLayout = null;
        }
    }
}
