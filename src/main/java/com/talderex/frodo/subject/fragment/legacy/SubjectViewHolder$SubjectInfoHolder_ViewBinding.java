/*
 * Wires the subject info holder's view fields to the views found by id under a source view, and
 * clears them on unbind. Ten fields are looked up with a type check. mRatingContainer is taken as
 * a plain View.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectViewHolder$SubjectInfoHolder_ViewBinding implements Unbinder {
    private SubjectViewHolder.SubjectInfoHolder target;

    public SubjectViewHolder$SubjectInfoHolder_ViewBinding(SubjectViewHolder.SubjectInfoHolder target, View source) {
        this.target = target;
        target.mSubjectInfoLayout = Utils.findRequiredViewAsType(source, R.id.subject_info_layout, "field 'mSubjectInfoLayout'", LinearLayout.class);
        // findRequiredView only checks that the id exists, with no cast. So any view type under
        // rating_container is accepted, while the other lookups also require the named class.
        target.mRatingContainer = Utils.findRequiredView(source, R.id.rating_container, "field 'mRatingContainer'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'mTitle'", TextView.class);
        target.mHonorLayout = Utils.findRequiredViewAsType(source, R.id.honor_layout, "field 'mHonorLayout'", LinearLayout.class);
        target.mSubjectSubtitle = Utils.findRequiredViewAsType(source, R.id.subject_subtitle, "field 'mSubjectSubtitle'", TextView.class);
        target.mRatingLayout = Utils.findRequiredViewAsType(source, R.id.rating_layout, "field 'mRatingLayout'", LinearLayout.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.subject_ratingBar, "field 'mRatingBar'", RatingBar.class);
        target.mRatingGrade = Utils.findRequiredViewAsType(source, R.id.rating_grade, "field 'mRatingGrade'", TextView.class);
        target.mRatingInfo = Utils.findRequiredViewAsType(source, R.id.subject_rating_info, "field 'mRatingInfo'", TextView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.subject_info, "field 'mInfo'", TextView.class);
        target.mEventLabel = Utils.findRequiredViewAsType(source, R.id.event_label, "field 'mEventLabel'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A null target marks bindings as already cleared, so a repeat unbind throws. Otherwise
        // the holder is detached first and then each field is nulled.
        SubjectViewHolder.SubjectInfoHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mSubjectInfoLayout = null;
            target.mRatingContainer = null;
            target.mTitle = null;
            target.mHonorLayout = null;
            target.mSubjectSubtitle = null;
            target.mRatingLayout = null;
            target.mRatingBar = null;
            target.mRatingGrade = null;
            target.mRatingInfo = null;
            target.mInfo = null;
            target.mEventLabel = null;
        }
    }
}
