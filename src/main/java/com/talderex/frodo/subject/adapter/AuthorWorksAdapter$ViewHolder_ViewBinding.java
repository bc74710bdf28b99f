/*
 * Wires the views of one author-works row into the fields of an AuthorWorksAdapter.ViewHolder and
 * clears them again. The constructor runs when the holder calls ButterKnife.bind. It looks up each
 * id under the row's root view and stores the view in the matching field. unbind nulls the same
 * fields so the holder no longer references the views.
 */
package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.subject.R;

public class AuthorWorksAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AuthorWorksAdapter.ViewHolder target;

  public AuthorWorksAdapter$ViewHolder_ViewBinding(AuthorWorksAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and typed, so ButterKnife fails here with an error naming the field
    // if the layout lacks the id or the view has another class.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingScore = Utils.findRequiredViewAsType(source, R.id.rating_score, "field 'mRatingScore'", TextView.class);
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    target.mMoreVersion = Utils.findRequiredViewAsType(source, R.id.more_version, "field 'mMoreVersion'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMore'", LinearLayout.class);
    target.mRolesLayout = Utils.findRequiredViewAsType(source, R.id.roles_layout, "field 'mRolesLayout'", DouFlowLayout.class);
  }

  @Override
  public void unbind() {
    AuthorWorksAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so the fields are cleared at most
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCover = null;
    target.mRatingBar = null;
    target.mRatingScore = null;
    target.mIntro = null;
    target.mContent = null;
    target.mMoreVersion = null;
    target.mMore = null;
    target.mRolesLayout = null;
  }
}
