/*
 * ButterKnife binding for SubjectToolbarOverlay. The constructor looks up each required child of
 * source by id and assigns it to the overlay's fields, throwing if a view is missing or of the
 * wrong class. unbind nulls those fields and may run only once; a second call throws
 * IllegalStateException because target is already cleared.
 */
package com.talderex.frodo.subject.structure;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class SubjectToolbarOverlay_ViewBinding implements Unbinder {
    private SubjectToolbarOverlay target;

    public SubjectToolbarOverlay_ViewBinding(SubjectToolbarOverlay target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.subject_rating, "field 'ratingBar'", RatingBar.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.rating_grade, "field 'subTitle'", TextView.class);
        // ratingContainer is used only for visibility, so it is looked up as a plain View with no
        // type check.
        target.ratingContainer = Utils.findRequiredView(source, R.id.rating_container, "field 'ratingContainer'");
    }

    @Override
    public void unbind() {
        SubjectToolbarOverlay target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.title = null;
        target.ratingBar = null;
        target.subTitle = null;
        target.ratingContainer = null;
    }
}
