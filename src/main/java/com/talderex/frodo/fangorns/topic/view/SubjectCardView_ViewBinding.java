/*
 * Binds the child views of a SubjectCardView to its eight fields and later nulls them. Each field
 * is looked up by id under the source view. A missing view makes the lookup fail immediately.
 * unbind works once per binding and throws on a repeat call.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.topic.R;

public class SubjectCardView_ViewBinding implements Unbinder {
    private SubjectCardView target;

    public SubjectCardView_ViewBinding(SubjectCardView target, View source) {
        this.target = target;

        // The plain required lookup does no cast, which matches fields declared as bare View. The
        // same holds for the rating layout.
        target.subjectLayout = Utils.findRequiredView(source, R.id.subject_card, "field 'subjectLayout'");
        target.subjectImage = Utils.findRequiredViewAsType(source, R.id.subject_image, "field 'subjectImage'", ImageView.class);
        target.subjectTitle =  Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'subjectTitle'", TextView.class);
        target.topicSourceTitle = Utils.findRequiredViewAsType(source, R.id.topic_source_title, "field 'topicSourceTitle'", TextView.class);
        target.subjectRatingLayout = Utils.findRequiredView(source, R.id.subject_rating_layout, "field 'subjectRatingLayout'");
        target.subjectRatingStar = Utils.findRequiredViewAsType(source, R.id.subject_rating_star, "field 'subjectRatingStar'", RatingBar.class);
        target.subjectRatingText = Utils.findRequiredViewAsType(source, R.id.subject_rating_text, "field 'subjectRatingText'", TextView.class);
        target.subjectInfo =  Utils.findRequiredViewAsType(source, R.id.subject_info, "field 'subjectInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectCardView target = this.target;
        // A cleared target shows this binding was already unbound, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subjectLayout = null;
        target.subjectImage = null;
        target.subjectTitle = null;
        target.topicSourceTitle = null;
        target.subjectRatingLayout = null;
        target.subjectRatingStar = null;
        target.subjectRatingText = null;
        target.subjectInfo = null;
    }
}
