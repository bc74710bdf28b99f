/*
 * Binds the nine child views of a rated-subject row into a SubjectViewHolder and releases them on
 * unbind. The constructor looks up each view by id in the given row view, so the row layout must
 * contain all nine ids with matching widget types or construction fails. unbind nulls the same
 * nine fields. A binding is single-use: once unbind has cleared the target, calling it again
 * throws.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectRatingFragment$SubjectViewHolder_ViewBinding
    implements Unbinder
{
    private SubjectRatingFragment.SubjectViewHolder target;

    public SubjectRatingFragment$SubjectViewHolder_ViewBinding(SubjectRatingFragment.SubjectViewHolder paramSubjectViewHolder, View paramView)
    {
        this.target = paramSubjectViewHolder;
        paramSubjectViewHolder.mContent = Utils.findRequiredViewAsType(paramView, R.id.content, "field 'mContent'", LinearLayout.class);
        paramSubjectViewHolder.mMarkIcon = Utils.findRequiredViewAsType(paramView, R.id.mark_icon, "field 'mMarkIcon'", ImageView.class);
        paramSubjectViewHolder.mCover = Utils.findRequiredViewAsType(paramView, R.id.cover, "field 'mCover'", ImageView.class);
        paramSubjectViewHolder.mMovieType = Utils.findRequiredViewAsType(paramView, R.id.movie_type, "field 'mMovieType'", TextView.class);
        paramSubjectViewHolder.mTitle = Utils.findRequiredViewAsType(paramView, R.id.title, "field 'mTitle'", TextView.class);
        // The rating layout is kept as a plain View, so it is looked up without a type check,
        // unlike the other fields, which are cast to their widget classes.
        paramSubjectViewHolder.mRatingLayout = Utils.findRequiredView(paramView, R.id.rating_layout, "field 'mRatingLayout'");
        paramSubjectViewHolder.mRatingBar = Utils.findRequiredViewAsType(paramView, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
        paramSubjectViewHolder.mRatingText = Utils.findRequiredViewAsType(paramView, R.id.rating_text, "field 'mRatingText'", TextView.class);
        paramSubjectViewHolder.mGoToRate = Utils.findRequiredViewAsType(paramView, R.id.go_to_rate, "field 'mGoToRate'", TextView.class);
    }

    @Override
    public void unbind()
    {
        SubjectRatingFragment.SubjectViewHolder localSubjectViewHolder = this.target;
        if (localSubjectViewHolder == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so this binding can no longer reach the holder
        // and a repeated unbind hits the exception above.
        this.target = null;
        localSubjectViewHolder.mContent = null;
        localSubjectViewHolder.mMarkIcon = null;
        localSubjectViewHolder.mCover = null;
        localSubjectViewHolder.mMovieType = null;
        localSubjectViewHolder.mTitle = null;
        localSubjectViewHolder.mRatingLayout = null;
        localSubjectViewHolder.mRatingBar = null;
        localSubjectViewHolder.mRatingText = null;
        localSubjectViewHolder.mGoToRate = null;
    }
}
