/*
 * Wires a SubjectTagsFilterView to its layout. The constructor looks up twelve child views in
 * source by id, checks each against the expected class, and stores it in the matching field of
 * target. unbind later sets every one of those fields back to null. The constructor must run
 * before target uses any bound field, and unbind may run only once per binding.
 */
package com.talderex.frodo.subject.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.AutoHeightListView;
import com.talderex.frodo.subject.R;

public class SubjectTagsFilterView_ViewBinding implements Unbinder {
  /**
   * Holds the view being bound until unbind runs; a null value here means the binding has already
   * been cleared.
   */
  private SubjectTagsFilterView target;

  @UiThread
  public SubjectTagsFilterView_ViewBinding(SubjectTagsFilterView target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing from source or the view is
    // not of the given class. The quoted field name only appears in that error message.
    target.mLeftFilterView = Utils.findRequiredViewAsType(source, R.id.left_filter, "field 'mLeftFilterView'", TextView.class);
    target.mRightFilterView = Utils.findRequiredViewAsType(source, R.id.right_filter, "field 'mRightFilterView'", TextView.class);
    target.mLeftFilterLayout = Utils.findRequiredViewAsType(source, R.id.left_filter_layout, "field 'mLeftFilterLayout'", LinearLayout.class);
    target.mRightFilterLayout = Utils.findRequiredViewAsType(source, R.id.right_filter_layout, "field 'mRightFilterLayout'", LinearLayout.class);
    target.mLeftPanel = Utils.findRequiredViewAsType(source, R.id.left_panel, "field 'mLeftPanel'", LinearLayout.class);
    target.mLeftListView = Utils.findRequiredViewAsType(source, R.id.left_list, "field 'mLeftListView'", AutoHeightListView.class);
    target.mRightListView = Utils.findRequiredViewAsType(source, R.id.right_list, "field 'mRightListView'", AutoHeightListView.class);
    target.mRatingFilterLayout = Utils.findRequiredViewAsType(source, R.id.rating_filter_layout, "field 'mRatingFilterLayout'", LinearLayout.class);
    target.mRangeSeekBar = Utils.findRequiredViewAsType(source, R.id.range_seek_bar, "field 'mRangeSeekBar'", RangeSeekBar.class);
    target.mRightPanel = Utils.findRequiredViewAsType(source, R.id.right_panel, "field 'mRightPanel'", LinearLayout.class);
    target.mRightCancel = Utils.findRequiredViewAsType(source, R.id.right_cancel, "field 'mRightCancel'", TextView.class);
    target.mRightSure = Utils.findRequiredViewAsType(source, R.id.right_sure, "field 'mRightSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectTagsFilterView target = this.target;
    // A second unbind call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the view fields are cleared, so the check above catches any
    // repeat call.
    this.target = null;

    target.mLeftFilterView = null;
    target.mRightFilterView = null;
    target.mLeftFilterLayout = null;
    target.mRightFilterLayout = null;
    target.mLeftPanel = null;
    target.mLeftListView = null;
    target.mRightListView = null;
    target.mRatingFilterLayout = null;
    target.mRangeSeekBar = null;
    target.mRightPanel = null;
    target.mRightCancel = null;
    target.mRightSure = null;
  }
}
