/*
 * Butter Knife binding that fills the view fields of a SubjectRatingView from an inflated
 * hierarchy and later clears them. The constructor looks up each id under the given root view and
 * assigns the typed result to the matching field of the target. unbind nulls those same fields and
 * drops its target reference, so each binding instance can be cleared only once.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class SubjectRatingView_ViewBinding implements Unbinder {
    /**
     * The bound view; it becomes null when unbind runs, which is how a second unbind call is
     * detected.
     */
    private SubjectRatingView target;

    public SubjectRatingView_ViewBinding(SubjectRatingView target, View view) {
        this.target = target;

        // Each lookup searches the root's hierarchy for the id and casts the result to the given
        // class. Butter Knife throws IllegalStateException naming the quoted field if the id is
        // missing or has the wrong type, so the layout must contain all of these ids.
        target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        target.titleFlag = Utils.findRequiredViewAsType(view, R.id.title_flag, "field 'titleFlag'", TextView.class);
        target.arrow = Utils.findRequiredViewAsType(view, R.id.arrow, "field 'arrow'", ImageView.class);
        target.ratingScoreLayout = Utils.findRequiredViewAsType(view, R.id.rating_score_layout, "field 'ratingScoreLayout'", LinearLayout.class);
        target.ratingGrade = Utils.findRequiredViewAsType(view, R.id.rating_grade, "field 'ratingGrade'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(view, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
        // The cast here is to the module's own SubjectRanksView, so the layout must declare that
        // class for rank_view.
        target.rankView = Utils.findRequiredViewAsType(view, R.id.rank_view, "field 'rankView'", SubjectRanksView.class);
        target.friendScoreLayout = Utils.findRequiredViewAsType(view, R.id.friend_score_layout, "field 'friendScoreLayout'", LinearLayout.class);
        target.friendScoreHint = Utils.findRequiredViewAsType(view, R.id.friend_score_hint, "field 'friendScoreHint'", TextView.class);
        target.firendScore = Utils.findRequiredViewAsType(view, R.id.firend_score, "field 'firendScore'", TextView.class);
        target.firend1 = Utils.findRequiredViewAsType(view, R.id.firend1, "field 'firend1'", CircleImageView.class);
        target.firend2 = Utils.findRequiredViewAsType(view, R.id.firend2, "field 'firend2'", CircleImageView.class);
        target.firend3 = Utils.findRequiredViewAsType(view, R.id.firend3, "field 'firend3'", CircleImageView.class);
        target.firendScoreCount = Utils.findRequiredViewAsType(view, R.id.firend_score_count, "field 'firendScoreCount'", TextView.class);
        target.divider = Utils.findRequiredViewAsType(view, R.id.divider, "field 'divider'", ImageView.class);
        target.frequentation = Utils.findRequiredViewAsType(view, R.id.frequentation, "field 'frequentation'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectRatingView target = this.target;
        // A second call finds the reference already null and throws rather than clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields releases the target's view references, so the target must not use
        // these fields after unbind.
        target.title = null;
        target.titleFlag = null;
        target.arrow = null;
        target.ratingScoreLayout = null;
        target.ratingGrade = null;
        target.ratingBar = null;
        target.rankView = null;
        target.friendScoreLayout = null;
        target.friendScoreHint = null;
        target.firendScore = null;
        target.firend1 = null;
        target.firend2 = null;
        target.firend3 = null;
        target.firendScoreCount = null;
        target.divider = null;
        target.frequentation = null;
    }
}
