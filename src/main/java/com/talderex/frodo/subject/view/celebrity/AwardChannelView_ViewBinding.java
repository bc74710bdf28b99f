/*
 * Finds the channel title TextView and the awards RecyclerView in the source view and assigns them
 * to the target's fields. Unbind clears the target reference before clearing both fields, so
 * calling it a second time throws IllegalStateException.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class AwardChannelView_ViewBinding implements Unbinder {
  private AwardChannelView target;

  public AwardChannelView_ViewBinding(AwardChannelView target, View source) {
    this.target = target;

    target.mChannelTitle = Utils.findRequiredViewAsType(source, R.id.channel_title, "field 'mChannelTitle'", TextView.class);
    target.mAwardsRecyclerList = Utils.findRequiredViewAsType(source, R.id.awards_list, "field 'mAwardsRecyclerList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AwardChannelView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelTitle = null;
    target.mAwardsRecyclerList = null;
  }
}
