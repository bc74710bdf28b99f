/*
 * Wires the views of one TV-update row into the fields of a CommonTvUpdatesAdapter.ViewHolder and
 * clears them again. The constructor runs when the holder calls ButterKnife.bind and stores each
 * required view found under the row in its field. unbind drops the target, nulls the same fields,
 * and throws if it is called a second time.
 */
package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.subject.R;

public class CommonTvUpdatesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonTvUpdatesAdapter.ViewHolder target;

  public CommonTvUpdatesAdapter$ViewHolder_ViewBinding(CommonTvUpdatesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If an id is missing or a view has another class, ButterKnife fails here with an error naming
    // the field, so the row layout must hold all seven views.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
    target.mMarkAndDone = Utils.findRequiredViewAsType(source, R.id.mark_done, "field 'mMarkAndDone'", MarkAndDoneLayout.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingScore = Utils.findRequiredViewAsType(source, R.id.rating_score, "field 'mRatingScore'", TextView.class);
    target.mStatement = Utils.findRequiredViewAsType(source, R.id.statement, "field 'mStatement'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonTvUpdatesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mName = null;
    target.mUpdateTime = null;
    target.mMarkAndDone = null;
    target.mRatingBar = null;
    target.mRatingScore = null;
    target.mStatement = null;
  }
}
