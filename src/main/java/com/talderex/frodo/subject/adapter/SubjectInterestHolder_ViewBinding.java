/*
 * Attaches the views of one interest row to a SubjectInterestHolder and later detaches them. The
 * constructor finds each view by id under the given root and writes it into the holder's field.
 * unbind clears the same fields, so a field added to one method needs a matching line in the
 * other. Each lookup goes through ButterKnife's required-view helpers, which throw with the quoted
 * field name in the message when the id is missing or the view has the wrong type.
 */
package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectInterestHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. It is null once unbind has run, which is how a second unbind is
     * detected.
     */
    private SubjectInterestHolder target;

    public SubjectInterestHolder_ViewBinding(SubjectInterestHolder target, View source) {
        this.target = target;

        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // mRatingLayout, mCommentLayout, mCommentRatingLayout and ratingBarContainer are looked up
        // without a type, so they are held as plain View.
        target.mRatingLayout = Utils.findRequiredView(source, R.id.rating_layout, "field 'mRatingLayout'");
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
        target.mRatingText = Utils.findRequiredViewAsType(source, R.id.rating_text, "field 'mRatingText'", TextView.class);
        target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", TextView.class);
        target.mCommentLayout = Utils.findRequiredView(source, R.id.comment_layout, "field 'mCommentLayout'");
        target.mCommentRatingLayout =
                Utils.findRequiredView(source, R.id.comment_rating_layout, "field 'mCommentRatingLayout'");
        target.mCommentRatingBar = Utils.findRequiredViewAsType(source, R.id.comment_rating_bar, "field 'mCommentRatingBar'", RatingBar.class);
        target.mCommentRatingText = Utils.findRequiredViewAsType(source, R.id.comment_rating_text, "field 'mCommentRatingText'", TextView.class);
        target.mCommentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mCommentText'", TextView.class);
        target.usefulLayout = Utils.findRequiredViewAsType(source, R.id.useful_layout, "field 'usefulLayout'", LinearLayout.class);
        target.usefulIcon = Utils.findRequiredViewAsType(source, R.id.useful_icon, "field 'usefulIcon'", ImageView.class);
        target.usefulData = Utils.findRequiredViewAsType(source, R.id.useful_data, "field 'usefulData'", TextView.class);
        target.ratingBarContainer = Utils.findRequiredView(source, R.id.rating_bar_container, "field 'ratingBarContainer'");
        // The field is named mEmptyRatingBar, but the id it is looked up by is
        // comment_rating_bar_empty.
        target.mEmptyRatingBar = Utils.findRequiredViewAsType(source, R.id.comment_rating_bar_empty, "field 'mEmptyRatingBar'", RatingBar.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local and nulls the field before clearing views, so a repeat
        // call throws IllegalStateException instead of clearing the same holder twice.
        SubjectInterestHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentLayout = null;
        target.mCover = null;
        target.mTitle = null;
        target.mRatingLayout = null;
        target.mRatingBar = null;
        target.mRatingText = null;
        target.mIntro = null;
        target.mCommentLayout = null;
        target.mCommentRatingLayout = null;
        target.mCommentRatingBar = null;
        target.mCommentRatingText = null;
        target.mCommentText = null;
        target.usefulLayout = null;
        target.usefulIcon = null;
        target.usefulData = null;
        target.ratingBarContainer = null;
        target.mEmptyRatingBar = null;
    }
}
