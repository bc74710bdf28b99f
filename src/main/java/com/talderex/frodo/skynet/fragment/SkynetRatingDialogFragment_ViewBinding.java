/*
 * Binds the rating dialog's five views by id onto its fields and clears those fields again on
 * unbind.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SkynetRatingDialogFragment_ViewBinding implements Unbinder {
  private SkynetRatingDialogFragment target;

  @UiThread
  public SkynetRatingDialogFragment_ViewBinding(SkynetRatingDialogFragment target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mMovieName = Utils.findRequiredViewAsType(source, R.id.movie_name, "field 'mMovieName'", TextView.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.write_rating, "field 'mRatingBar'", RatingBar.class);
    target.mRatingRecommend = Utils.findRequiredViewAsType(source, R.id.rating_recommend, "field 'mRatingRecommend'", TextView.class);
  }

  @Override
  public void unbind() {
    SkynetRatingDialogFragment target = this.target;
    // A second unbind throws because target is cleared on the first. Afterwards the fragment holds
    // no references to these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mMovieName = null;
    target.mClose = null;
    target.mRatingBar = null;
    target.mRatingRecommend = null;
  }
}
