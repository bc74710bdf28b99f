/*
 * Looks up six views of one update row and stores them on the row holder: header title, divider
 * line, title layout, cover, name and last-episode text. unbind later nulls the same fields.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class TvUpdatesMineHeader$TvUpdatesRecyclerAdapter$TvUpdatesViewHolder_ViewBinding implements Unbinder {
  private TvUpdatesMineHeader.TvUpdatesRecyclerAdapter.TvUpdatesViewHolder target;

  public TvUpdatesMineHeader$TvUpdatesRecyclerAdapter$TvUpdatesViewHolder_ViewBinding(TvUpdatesMineHeader.TvUpdatesRecyclerAdapter.TvUpdatesViewHolder target,
      View source) {
    this.target = target;

    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    // The divider is fetched as a plain View with no type check, because the adapter only changes
    // its margin layout params.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mHeaderTitleLayout = Utils.findRequiredViewAsType(source, R.id.header_title_layout, "field 'mHeaderTitleLayout'", LinearLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mLastEpisode = Utils.findRequiredViewAsType(source, R.id.last_episode, "field 'mLastEpisode'", TextView.class);
  }

  @Override
  public void unbind() {
    TvUpdatesMineHeader.TvUpdatesRecyclerAdapter.TvUpdatesViewHolder target = this.target;
    // The target is cleared before its fields are nulled, so a second unbind call throws instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTitle = null;
    target.mLine = null;
    target.mHeaderTitleLayout = null;
    target.mCover = null;
    target.mName = null;
    target.mLastEpisode = null;
  }
}
