/*
 * Binds the views of a VideoRecommendationsFragment layout into its fields through ButterKnife and
 * wires the close view to the fragment's onClick; unbind undoes both and may run only once per
 * binding.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class VideoRecommendationsFragment_ViewBinding implements Unbinder {
  private VideoRecommendationsFragment target;

  private View viewClose;

  public VideoRecommendationsFragment_ViewBinding(final VideoRecommendationsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, and the
    // message names the field.
    target.mSimilarName = Utils.findRequiredViewAsType(source, R.id.similar_name, "field 'mSimilarName'", TextView.class);
    target.mSimilarSubtitle = Utils.findRequiredViewAsType(source, R.id.similar_subtitle, "field 'mSimilarSubtitle'", TextView.class);
    target.mIcEmpty = Utils.findRequiredViewAsType(source, R.id.ic_empty, "field 'mIcEmpty'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mCountInfo = Utils.findRequiredViewAsType(source, R.id.count_info, "field 'mCountInfo'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    // Kept so unbind can detach the listener, since the fragment holds no field for this view.
    viewClose = view;
    // The debouncing listener drops repeat clicks that come in quick succession, so one fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoRecommendationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails the check above instead of
    // touching released views.
    this.target = null;

    target.mSimilarName = null;
    target.mSimilarSubtitle = null;
    target.mIcEmpty = null;
    target.mEmptyHint = null;
    target.mCountInfo = null;
    target.mRecyclerView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
